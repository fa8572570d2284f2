/*
 * Fills a grid of TransmitConversationItem thumbnails using the image picker's MediaViewHolder,
 * loading each one with Glide as a square, centre-cropped bitmap. Selection state lives on the
 * items themselves in isSelected, so it survives rebinding. A check-mark click flips that flag and
 * notifies CheckStateListener without arguments, so the listener must re-read the items. A
 * thumbnail click forwards the item and its current adapter position.
 */
package com.ixvivik.ixvivik.ui.local.files;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.ui.base.BaseAdapter;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.adapter.ImagePickerAlbumMediaAdapter.MediaViewHolder;

/**
 * 一位联系人发来的文件网格：缩略图优先取本地文件，没有时取远端地址。
 * 点缩略图交给 OnMediaClickListener，点选中标记切换 item.isSelected 并通知 CheckStateListener。
 */
public class LocalFilesMediaAdapter extends BaseAdapter<TransmitConversationItem, RecyclerView.ViewHolder> {

    private final Drawable mPlaceholder;
    private final int mImageResize;
    private OnMediaClickListener mOnMediaClickListener;
    private CheckStateListener mCheckStateListener;

    public LocalFilesMediaAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.item_thumbnail_placeholder});
        mPlaceholder = ta.getDrawable(0);
        ta.recycle();
        // 缩略图按屏幕宽度平分到每一列
        mImageResize = context.getResources().getDisplayMetrics().widthPixels
                / ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        TransmitConversationItem item = getElement(position);
        // A null or empty fileUrl falls back to remoteFileUrl for the Glide load.
        boolean hasLocalFile = item.fileUrl != null && !item.fileUrl.isEmpty();
        Glide.with(getContext())
                .asBitmap()
                .load(hasLocalFile ? item.fileUrl : item.remoteFileUrl)
                .apply(new RequestOptions()
                        .override(mImageResize, mImageResize)
                        .placeholder(mPlaceholder)
                        .centerCrop())
                .into(mediaHolder.thumbnail);
        mediaHolder.checkView.setChecked(item.isSelected);
        mediaHolder.thumbnail.setOnClickListener(v -> {
            if (mOnMediaClickListener != null) {
                // getAdapterPosition is read at click time, so the index reflects later moves; it
                // returns NO_POSITION (-1) while the item is being removed.
                mOnMediaClickListener.onMediaClick(item, mediaHolder.getAdapterPosition());
            }
        });
        mediaHolder.checkView.setOnClickListener(v -> {
            // The item is mutated in place and only this marker is redrawn; no adapter change is
            // signalled.
            item.isSelected = !item.isSelected;
            mediaHolder.checkView.setChecked(item.isSelected);
            if (mCheckStateListener != null) {
                mCheckStateListener.onUpdate();
            }
        });
    }

    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        mOnMediaClickListener = listener;
    }

    public void registerCheckStateListener(CheckStateListener listener) {
        mCheckStateListener = listener;
    }

    public interface OnMediaClickListener {
        void onMediaClick(TransmitConversationItem item, int index);
    }

    public interface CheckStateListener {
        void onUpdate();
    }
}
