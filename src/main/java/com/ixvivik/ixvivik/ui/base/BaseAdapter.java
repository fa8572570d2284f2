/*
 * Each mutator changes items first and then notifies. Single-item and range inserts, removes and
 * replaces add getUpFetchViewCount to the list index, while setItems, removeItems and clear fall
 * back to notifyDataSetChanged.
 */
package com.ixvivik.ixvivik.ui.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有数据列表的 RecyclerView 适配器基类。列表前面另有视图的子类（BaseAdapterEx 的“预加载视图”）
 * 覆写 getUpFetchViewCount，通知的位置都会算上它。
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The methods here mutate this list directly. The two-argument constructor stores the caller's
     * list itself, so changes made outside reach the adapter without any notify.
     */
    public List<T> items;

    private Context context;

    public BaseAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public BaseAdapter(Context context, List<T> items) {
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
        // The items are copied into the current list rather than replacing the reference.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
        // Example: with one up-fetch view and three items before the add, the size becomes 4 and
        // the insert is notified at 4 - 1 + 1 = 4.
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
        // Removes only the first element that is equal by equals.
        int position = items.indexOf(item);
        if (position != -1) {
            items.remove(position);
            notifyItemRemoved(position + getUpFetchViewCount());
        }
    }

    public void removeItems(List<T> list) {
        // Each entry removes one occurrence, so duplicates in list remove that many matches.
        // Positions shift as it goes, hence one full refresh at the end.
        for (T item : list) {
            int position = items.indexOf(item);
            if (position != -1) {
                items.remove(position);
            }
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        // The start position is the old size, read before addAll grows the list.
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
        // Takes a list index, not an adapter position, so callers with up-fetch views must
        // subtract getUpFetchViewCount first.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size() + getUpFetchViewCount();
    }

    public int getUpFetchViewCount() {
        return 0;
    }
}
