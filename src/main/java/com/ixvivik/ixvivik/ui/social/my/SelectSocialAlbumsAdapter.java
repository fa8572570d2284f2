/*
 * Shows the album picker list with two row kinds: an add-album row for the entry whose isAdd is
 * true, and an album row for every other entry. getItemViewType chooses the kind for each
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills album rows
 * with a Glide-loaded cover, the title, the photo count and a permission label. Taps are not wired
 * through the constructor; each click handler checks whether the view's context implements
 * OnAlbumClickListener or OnAddAlbumListener and calls it, so the host activity must implement
 * these to receive taps.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.MySocialAlbumDTO;
import com.ixvivik.ixvivik.data.enums.SocialAlbumPermissionType;
import com.ixvivik.ixvivik.ui.base.BaseAdapter;

public class SelectSocialAlbumsAdapter extends BaseAdapter<MySocialAlbumDTO, RecyclerView.ViewHolder> implements LoadMoreModule {
    /**
     * View type ids returned by getItemViewType and matched again in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_ADD_ALBUM = 1;
    private static final int VIEW_TYPE_ALBUM = 2;

    /**
     * Cached cover size in pixels; zero means it has not been read yet.
     */
    private int mImageResize;

    public SelectSocialAlbumsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ADD_ALBUM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_social_album_add_item, parent, false);
            AddAlbumViewHolder holder = new AddAlbumViewHolder(v);
            // The add row's listener is set once at creation, because that row carries no per-item
            // data.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getContext() instanceof OnAddAlbumListener) {
                        ((OnAddAlbumListener) view.getContext()).onAddAlbum();
                    }
                }
            });
            return holder;
        } else if (viewType == VIEW_TYPE_ALBUM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_social_album_item, parent, false);
            return new AlbumViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumVH = (AlbumViewHolder) holder;
            MySocialAlbumDTO album = getElement(position);
            // Every cover is decoded at the same square size and center-cropped, so thumbnails
            // line up across rows.
            int size = getImageResize(getContext());
            Glide.with(albumVH.cover.getContext())
                    .asBitmap()
                    .load(album.getThumb())
                    .apply(new RequestOptions()
                            .override(size, size)
                            .placeholder(R.drawable.shape_img_r4_bg)
                            .error(R.mipmap.image_load_failed)
                            .centerCrop())
                    .into(albumVH.cover);
            albumVH.name.setText(album.getTitle());
            albumVH.photoCount.setText(String.valueOf(album.getPhotonum()));
            // nameOf turns the album's publics value into the permission label shown in the row.
            albumVH.permission.setText(SocialAlbumPermissionType.nameOf(album.getPublics()));

            // The listener is set again on every bind, so a recycled holder reports the position
            // it was most recently bound to.
            albumVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getContext() instanceof OnAlbumClickListener) {
                        ((OnAlbumClickListener) view.getContext()).onAlbumClick(getElement(position), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // isAdd alone decides the row kind, so the placeholder the activity inserts is shown as
        // the add row.
        return getElement(position).isAdd() ? VIEW_TYPE_ADD_ALBUM : VIEW_TYPE_ALBUM;
    }

    private int getImageResize(Context context) {
        // The dimension is read from resources on the first bind and reused after that.
        if (mImageResize == 0) {
            mImageResize = context.getResources().getDimensionPixelSize(R.dimen.select_album_size);
        }
        return mImageResize;
    }

    static class AddAlbumViewHolder extends RecyclerView.ViewHolder {
        AddAlbumViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_album_cover)
        ImageView cover;
        @BindView(R.id.tv_album_name)
        TextView name;
        @BindView(R.id.tv_album_media_count)
        TextView photoCount;
        @BindView(R.id.tv_album_permission)
        TextView permission;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from the inflated row view.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(MySocialAlbumDTO album, int position);
    }

    public interface OnAddAlbumListener {
        void onAddAlbum();
    }
}
