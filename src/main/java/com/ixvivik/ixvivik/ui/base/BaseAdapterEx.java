/*
 * Extends the base list adapter with an optional loading row at position 0, shown while older
 * items are fetched as the list scrolls up. The row only counts when the feature is on and the
 * list has items. autoUpFetch asks the listener for more data when the top is reached, and the
 * caller marks a fetch as in progress or done through setUpFetching.
 */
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

import java.util.List;

public abstract class BaseAdapterEx<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter<T, VH> {
    /**
     * 列表向上滚动时这会触发预加载
     */

    public static final int VIEW_TYPE_UP_FETCH = 0x1001;

    private boolean isUpFetchEnable = false;
    private boolean isUpFetching = false;

    private ListUpFetchListener onUpFetchListener;

    public BaseAdapterEx(Context context) {
        super(context);
    }

    public BaseAdapterEx(Context context, List<T> items) {
        super(context, items);
    }

    /// 开关顶部预加载视图
    public void setUpFetchEnable(boolean upFetchEnable) {
        // Read before the flag changes, because getUpFetchViewCount depends on it. Enabling sends
        // no insert notification; only disabling while a row was present removes position 0.
        boolean hadUpFetchView = getUpFetchViewCount() > 0;
        isUpFetchEnable = upFetchEnable;
        if(!upFetchEnable && hadUpFetchView) {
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
        // Unlike getUpFetchViewCount, this check ignores whether items is empty.
        return isUpFetchEnable && position <= 0; // 查询到了第一行为预加载位置
    }

    @Override
    public int getUpFetchViewCount() {
        return isUpFetchEnable && !items.isEmpty()? 1 : 0;
    }

    public void autoUpFetch(int position) {
        // Skipped while isUpFetching is true. This class never sets that flag itself, so repeated
        // calls before setUpFetching(true) each reach the listener.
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
