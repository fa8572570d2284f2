/*
 * Binds one cursor row per grid cell and uses Media.valueOf to decide whether a row is the capture
 * entry or a media thumbnail. Selection state lives in the SelectedMediaCollection passed in.
 * toggleSelection and bindCheckView are static and take that collection as an argument, and
 * refreshSelection redraws the marks of visible cells. Capture clicks go to the host Context as
 * OnPhotoCapture, thumbnail clicks to OnMediaClickListener, and successful toggles to
 * CheckStateListener.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Media;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectedMediaCollection;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.ui.base.BaseRecyclerViewCursorAdapter;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.CheckView;
import com.ixvivik.ixvivik.utils.ToastUtils;

/**
 * 相册媒介网格：每格一张缩略图和右上角的选中标记，开启拍照时第一格为拍照入口。
 * 点缩略图交给 OnMediaClickListener（预览），点选中标记增减已选集合，数量以 maxSelectable 为限。
 */
public class ImagePickerAlbumMediaAdapter extends BaseRecyclerViewCursorAdapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CAPTURE = 1;
    private static final int VIEW_TYPE_MEDIA = 2;

    private final Context mContext;
    private final SelectedMediaCollection mSelectedCollection;
    private final SelectionSpec mSpec;
    private final RecyclerView mRecyclerView;
    private final Drawable mPlaceholder;
    private final int mImageResize;
    private CheckStateListener mCheckStateListener;
    private OnMediaClickListener mOnMediaClickListener;

    public ImagePickerAlbumMediaAdapter(Context context, SelectedMediaCollection selectedCollection, RecyclerView recyclerView) {
        // Starts with no cursor. MediaStore's _ID column supplies the stable row ids.
        super(null, MediaStore.Files.FileColumns._ID);
        mContext = context;
        mSelectedCollection = selectedCollection;
        mSpec = SelectionSpec.getCurrentInstance();
        mRecyclerView = recyclerView;
        // The placeholder comes from a theme attribute. The thumbnail size below needs a
        // GridLayoutManager or the cast throws; for example, a width of 1080 px over 4 spans loads
        // 270 px squares.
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
        if (viewType == VIEW_TYPE_CAPTURE) {
            // The host Context must implement OnPhotoCapture or the click throws
            // ClassCastException. The cell needs no holder fields, so an empty anonymous
            // ViewHolder is enough.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepicker_photo_capture_item, parent, false);
            // 宿主界面负责拍照
            view.setOnClickListener(v -> ((OnPhotoCapture) mContext).capture());
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new MediaViewHolder(parent);
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        return Media.valueOf(cursor).isCapture() ? VIEW_TYPE_CAPTURE : VIEW_TYPE_MEDIA;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        if (!(holder instanceof MediaViewHolder)) {
            // Capture cells have nothing to bind.
            return;
        }
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        Media media = Media.valueOf(cursor);
        // Stored on the holder so refreshSelection can redraw the mark without the cursor.
        mediaHolder.media = media;
        // GIFs go through the engine's GIF thumbnail loader. Both branches load mImageResize
        // squares with the theme placeholder.
        if (media.isGif()) {
            mSpec.imageEngine.loadGifThumbnail(mContext, media.getContentUri(), mediaHolder.thumbnail,
                    mImageResize, mImageResize, mPlaceholder);
        } else {
            mSpec.imageEngine.loadThumbnail(mContext, media.getContentUri(), mediaHolder.thumbnail,
                    mImageResize, mImageResize, mPlaceholder);
        }
        bindCheckView(mediaHolder.checkView, mSelectedCollection, media);
        mediaHolder.thumbnail.setOnClickListener(v -> {
            // getAdapterPosition is read at click time, so it reflects any moves since binding.
            if (mOnMediaClickListener != null) {
                // 相册由所在的 Fragment 补上
                mOnMediaClickListener.onMediaClick(null, mediaHolder.media, mediaHolder.getAdapterPosition());
            }
        });
        mediaHolder.checkView.setOnClickListener(v -> {
            if (toggleSelection(mContext, mSelectedCollection, mediaHolder.media)) {
                // Uses a full refresh because one toggle can renumber counted marks and enable or
                // disable every unselected cell at the limit.
                notifyDataSetChanged();
                if (mCheckStateListener != null) {
                    mCheckStateListener.onUpdate();
                }
            }
        });
    }

    /**
     * 已选则取消，未选则加入；已达上限时提示并拒绝。返回集合是否变化。
     */
    public static boolean toggleSelection(Context context, SelectedMediaCollection collection, Media media) {
        // Returns false only when the limit blocks an add. For example, with a limit of 9 and 9
        // selected, tapping a tenth item shows the toast with the current count and leaves the set
        // unchanged, while tapping a selected item still removes it.
        if (collection.isSelected(media)) {
            collection.remove(media);
        } else if (collection.maxSelectableReached()) {
            ToastUtils.show(context, context.getString(R.string.picker_over_max_count, collection.count()));
            return false;
        } else {
            collection.add(media);
        }
        return true;
    }

    /**
     * 按已选集合显示选中标记（计数模式显示序号）；未选中的在已达上限时不可再选
     */
    public static void bindCheckView(CheckView checkView, SelectedMediaCollection collection, Media media) {
        boolean selected;
        // Reads the current SelectionSpec instead of mSpec because this method is static.
        boolean countable = SelectionSpec.getCurrentInstance().countable;
        checkView.setCountable(countable);
        if (countable) {
            int checkedNum = collection.checkedNumOf(media);
            checkView.setCheckedNum(checkedNum);
            // A checkedNumOf result of 0 means the item is not selected. A positive number is
            // shown through setCheckedNum.
            selected = checkedNum > 0;
        } else {
            selected = collection.isSelected(media);
            checkView.setChecked(selected);
        }
        // At the limit, selected marks stay enabled so they can be cleared, and only unselected
        // marks are disabled.
        checkView.setEnabled(selected || !collection.maxSelectableReached());
    }

    /**
     * 已选集合在别处（预览界面）改变后，只刷新可见格子的选中标记
     */
    public void refreshSelection() {
        // Only attached children are redrawn. Rows off screen get the current state from
        // onBindViewHolder when they scroll back in.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (holder instanceof MediaViewHolder) {
                bindCheckView(((MediaViewHolder) holder).checkView, mSelectedCollection, ((MediaViewHolder) holder).media);
            }
        }
    }

    public void registerCheckStateListener(CheckStateListener listener) {
        mCheckStateListener = listener;
    }

    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        mOnMediaClickListener = listener;
    }

    /**
     * 缩略图加选中标记的方格，本地文件网格也用它
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final CheckView checkView;
        /**
         * Private, yet the enclosing adapter reads and writes it directly as the outer class.
         */
        private Media media;

        public MediaViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepicker_media_grid_item, parent, false));
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            checkView = itemView.findViewById(R.id.check_view);
        }
    }

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnMediaClickListener {
        /**
         * The adapter always passes null as the album.
         */
        void onMediaClick(Album album, Media media, int adapterPosition);
    }

    public interface OnPhotoCapture {
        void capture();
    }
}
