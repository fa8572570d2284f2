/*
 * RecyclerView adapter that draws one row per album from a cursor, each showing a thumbnail, a
 * display name and a media count. Each row is built from the cursor through Album.valueOf. The
 * cover is loaded through the image engine of the current selection spec. A tap reports the row's
 * adapter position to the single registered album click listener.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.ui.base.BaseRecyclerViewCursorAdapter;

public class LocalAlbumsAdapter extends BaseRecyclerViewCursorAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private final Drawable mPlaceHolder;
    private final int mImageResize;

    private OnAlbumClickListener mOnAlbumClickListener;

    private static final int VIEW_TYPE_ALBUM = 1;

    public LocalAlbumsAdapter(Context context) {
        // Starts with a null cursor and gives the _ID column name to the base adapter.
        super(null, MediaStore.Images.ImageColumns._ID);
        this.context = context;

        // Adding 0.5 before the int cast rounds to the nearest pixel, so 95.6 px becomes 96 rather
        // than 95. The same value is used as both thumbnail width and height.
        mImageResize = (int) (context.getResources().getDimension(R.dimen.media_album_size) + 0.5f);
        // The placeholder comes from the current theme's attribute, and the TypedArray is recycled
        // right after its single entry is read.
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.item_thumbnail_placeholder});
        mPlaceHolder = ta.getDrawable(0);
        ta.recycle();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        // Every row is an album, so one view type is returned for any position.
        return VIEW_TYPE_ALBUM;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        Album album = Album.valueOf(cursor);
        SelectionSpec.getCurrentInstance().imageEngine.loadThumbnail(
                context,
                album.getCoverUri(),
                albumViewHolder.cover,
                mImageResize,
                mImageResize,
                mPlaceHolder
        );
        albumViewHolder.name.setText(album.getDisplayName(context));
        albumViewHolder.count.setText(String.valueOf(album.getCount()));

        // The position is read when the click happens, not at bind time, so it stays correct if
        // rows move. The listener is also looked up at that moment, so registering or
        // unregistering later affects rows that are already bound.
        albumViewHolder.itemView.setOnClickListener(v -> {
            if (mOnAlbumClickListener != null) {
                mOnAlbumClickListener.onAlbumClick(albumViewHolder.getAdapterPosition());
            }
        });
    }

    /**
     * Holds one listener; registering again replaces the previous one.
     */
    public void registerOnAlbumClickListener(OnAlbumClickListener listener) {
        mOnAlbumClickListener = listener;
    }

    public void unregisterOnAlbumClickListener() {
        mOnAlbumClickListener = null;
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_album_cover)
        ImageView cover;
        @BindView(R.id.tv_album_name)
        TextView name;
        @BindView(R.id.tv_album_media_count)
        TextView count;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
