package com.ixvivik.ixvivik.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvivik.ixvivik.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapterEx<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<T> items;

    private Context context;

    /**
     * 列表向上滚动时这会触发预加载
     */

    public static final int VIEW_TYPE_UP_FETCH = 0x1001;

    private boolean isUpFetchEnable = false;
    private boolean isUpFetching = false;

    private ListUpFetchListener onUpFetchListener;

    public BaseAdapterEx(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public BaseAdapterEx(Context context, List<T> items) {
        this(context);
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1 + getUpFetchViewCount()); // 这里注意要增加“预加载视图”的计数
    }

    public void add(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position + getUpFetchViewCount());
    }

    public void replace(int position, T item) {
        items.set(position, item);
        notifyItemChanged(position + getUpFetchViewCount());
    }

    public void removeItem(T item) {
        int position = items.indexOf(item);
        if (position != -1) {
            items.remove(position);
            notifyItemRemoved(position + getUpFetchViewCount());
        }
    }

    public void removeItems(List<T> list) {
        for (T item : list) {
            int position = items.indexOf(item);
            if (position != -1) {
                items.remove(position);
            }
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        int position = items.size();
        items.addAll(list);
        notifyItemRangeInserted(position + getUpFetchViewCount(), list.size());
    }

    public void addAll(int position, List<T> list) {
        items.addAll(position, list);
        notifyItemRangeInserted(position + getUpFetchViewCount(), list.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public T getElement(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size() + getUpFetchViewCount();
    }

    /// 开关顶部预加载视图
    public void setUpFetchEnable(boolean upFetchEnable) {
        isUpFetchEnable = upFetchEnable;
        if(!upFetchEnable) {
            notifyItemRemoved(0);
        }
    }

    public void setUpFetching(boolean upFetching) {
        isUpFetching = upFetching;
    }

    public void setOnUpFetchListener(ListUpFetchListener onUpFetchListener) {
        this.onUpFetchListener = onUpFetchListener;
    }

    public boolean isUpFetchView(int position) {
        return isUpFetchEnable && position <= 0; // 查询到了第一行为预加载位置
    }

    public int getUpFetchViewCount() {
        return isUpFetchEnable && !items.isEmpty()? 1 : 0;
    }

    public void autoUpFetch(int position) {
        if(isUpFetchEnable &&
                !isUpFetching &&
                 position <= 0 && onUpFetchListener != null) {
            onUpFetchListener.onUpFetch();
        }
    }

    public static class UpFetchViewHolder extends RecyclerView.ViewHolder {

        private UpFetchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(UpFetchViewHolder.this, itemView);
        }

        public static UpFetchViewHolder create(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.up_fetch_loading, parent, false);

            UpFetchViewHolder upFetchViewHolder = new UpFetchViewHolder(v);
            return upFetchViewHolder;
        }

        @BindView(R.id.fetch_progress) ProgressBar progressBar;
    }
}
