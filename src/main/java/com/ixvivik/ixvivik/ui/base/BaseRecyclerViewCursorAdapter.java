/*
 * Every bind, view-type lookup and id lookup repositions the one cursor through moveTo. moveTo
 * throws if the cursor is null or closed, or if it cannot reach the position. setCursor looks up
 * the id column index once, so getItemId reads it directly.
 */
package com.ixvivik.ixvivik.ui.base;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 以 Cursor 为数据源的 RecyclerView 适配器：每一行对应游标的一行，
 * 绑定前游标已移动到该行；行 id 取自构造时给出的列，因此 id 稳定。
 */
public abstract class BaseRecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final String mRowIdColumnName;
    private Cursor mCursor;
    private int mRowIdColumn = -1;

    public BaseRecyclerViewCursorAdapter(Cursor cursor, String rowIdColumnName) {
        mRowIdColumnName = rowIdColumnName;
        // setHasStableIds cannot be changed once an observer is registered, so it is set here in
        // the constructor.
        setHasStableIds(true);
        setCursor(cursor);
    }

    protected abstract void onBindViewHolder(VH holder, Cursor cursor);

    protected abstract int getItemViewType(int position, Cursor cursor);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The cursor is shared, so a subclass must read its row inside the callback, before
        // anything else moves the cursor.
        onBindViewHolder(holder, moveTo(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(position, moveTo(position));
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as an empty list rather than throwing.
        return isDataValid() ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        return moveTo(position).getLong(mRowIdColumn);
    }

    /**
     * 替换游标并刷新列表；传入 null 时清空列表。旧游标由提供它的加载器负责关闭。
     */
    public void setCursor(Cursor cursor) {
        // The same instance, including null replacing null at construction, triggers no notify.
        if (cursor == mCursor) {
            return;
        }
        if (cursor != null) {
            mCursor = cursor;
            // getColumnIndexOrThrow fails at once if the id column is missing.
            mRowIdColumn = cursor.getColumnIndexOrThrow(mRowIdColumnName);
            notifyDataSetChanged();
        } else {
            // The count is taken from the old cursor before it is cleared: five rows notify
            // removal of the range 0 to 5, and an already closed cursor gives 0.
            notifyItemRangeRemoved(0, getItemCount());
            mCursor = null;
            mRowIdColumn = -1;
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    private boolean isDataValid() {
        return mCursor != null && !mCursor.isClosed();
    }

    private Cursor moveTo(int position) {
        if (!isDataValid()) {
            throw new IllegalStateException("Cursor is in invalid state.");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        return mCursor;
    }
}
