/*
 * Pairs a modal ListPopupWindow of albums with a title TextView. Tapping the title shows the
 * popup; choosing a row closes it, writes that album's name into the title and then forwards the
 * click to the registered listener. setAdapter and setSelectedTextView must both be called before
 * any selection, because onItemSelected reads the adapter's cursor and writes to the title view.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;

/**
 * 相册下拉选择：点击标题文字弹出相册列表，选中后标题显示该相册名称。
 */
public class AlbumsSpinner {

    private final ListPopupWindow mListPopupWindow;
    private CursorAdapter mAdapter;
    private TextView mSelected;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    public AlbumsSpinner(Context context) {
        mListPopupWindow = new ListPopupWindow(context);
        mListPopupWindow.setModal(true);
        // The title is updated before the outside listener runs, so the listener already sees the
        // new album name.
        mListPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            onItemSelected(parent.getContext(), position);
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(parent, view, position, id);
            }
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * 只更新下拉框和标题，不通知监听者
     */
    public void setSelection(Context context, int position) {
        mListPopupWindow.setSelection(position);
        onItemSelected(context, position);
    }

    private void onItemSelected(Context context, int position) {
        mListPopupWindow.dismiss();
        // Moves the adapter's own cursor to the chosen row so Album.valueOf reads that album; the
        // cursor is left at that position afterwards.
        Cursor cursor = mAdapter.getCursor();
        cursor.moveToPosition(position);
        mSelected.setText(Album.valueOf(cursor).getDisplayName(context));
    }

    public void setAdapter(CursorAdapter adapter) {
        mListPopupWindow.setAdapter(adapter);
        mAdapter = adapter;
    }

    public void setSelectedTextView(TextView textView) {
        mSelected = textView;
        // Binds the popup to the title view, so any tap on the title reopens the list.
        mSelected.setOnClickListener(v -> mListPopupWindow.show());
    }

    public void setPopupAnchorView(View view) {
        mListPopupWindow.setAnchorView(view);
    }
}
