/*
 * Fills a two-column grid of social photo albums from SocialBatchPhotosDTO items, each cell
 * showing a cover sized to the column width, photo count, name, description, owner avatar and
 * name, and a like count and state. The base quick adapter inflates the item layout and calls
 * convert for each bound item. convert sets the texts, loads the avatar with Picasso and the cover
 * with Glide, and wires three click handlers that forward to one registered listener. The cover
 * height is worked out from the image size, written back into the DTO and its URL, and remembered
 * per cover URL in realHashMap so later binds reuse it.
 */
package com.ixvivik.ixvivik.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialBatchPhotosDTO;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.ixvivik.ixvivik.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class CategorySocialAlbumsAdapter extends BaseQuickAdapter<SocialBatchPhotosDTO, CategorySocialAlbumsAdapter.ViewHolder> implements LoadMoreModule {
    /**
     * Null until registerOnClickListener is called; every click handler checks it, so taps before
     * then do nothing.
     */
    private OnSocialAlbumGridClickListener mOnClickListener;
    /**
     * Maps a rewritten cover URL to the pixel height chosen for it, so rebinding the same item
     * skips parsing and recomputing.
     */
    private HashMap<String, Integer> realHashMap = new HashMap<>();
    private Context mContext;
    private int realWidth;
    /**
     * Scratch value shared by all convert calls; it is set on a cache miss just before it is read.
     */
    private int realHeight;

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_album_cover)
        ImageView cover;
        @BindView(R.id.tv_photo_count)
        TextView photoCount;
        @BindView(R.id.iv_multi_photo)
        ImageView multiPhoto;
        @BindView(R.id.tv_album_name)
        TextView albumName;
        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.tv_album_desc)
        TextView albumDesc;
        @BindView(R.id.iv_user_avatar)
        ImageView userAvatar;
        @BindView(R.id.tv_user_name)
        TextView userName;
        @BindView(R.id.iv_like)
        ImageView ivLike;
        @BindView(R.id.tv_like_count)
        TextView likeCount;

        public ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each callback receives the tapped view and the item's adapter position at the moment of the
     * tap.
     */
    public interface OnSocialAlbumGridClickListener {
        void onUserAlbumClicked(final ViewGroup sharedView, final int position);

        void onUserAvatarClicked(final ImageView sharedView, final int position);
        void onPraiseClicked(final ImageView sharedView, final int position);
    }

    public CategorySocialAlbumsAdapter(Context context) {
        super(R.layout.home_social_album_grid_item);
        mContext = context;
        // Column width in pixels: screen width minus 20dp, halved, minus 5dp per side. For a
        // 1080px screen where 20dp is 60px and 5dp is 15px, (1080 - 60) / 2 - 30 = 480.
        realWidth = (ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext, 20.0F)) / 2 - DensityUtils.dp2px(mContext, 5.0F) * 2;
    }

    @Override
    protected void convert(final ViewHolder holder, final SocialBatchPhotosDTO batchPhotosDTO) {
        //photoCount
        if (batchPhotosDTO.getPhotoCount() > 1) {
            holder.photoCount.setVisibility(View.VISIBLE);
            holder.photoCount.setText(String.valueOf(batchPhotosDTO.getPhotoCount()));
        } else {
            holder.photoCount.setVisibility(View.INVISIBLE);
        }

        //album name
        holder.albumName.setText(batchPhotosDTO.getName());
        //description
        if (!batchPhotosDTO.getDesc().isEmpty()) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.albumDesc.setText(batchPhotosDTO.getDesc());
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.albumDesc.setText("l");
        }
        //user avatar
        int avatarSize = mContext.getResources().getDimensionPixelSize(R.dimen.home_avatar_size);
        Picasso.with(mContext).load(batchPhotosDTO.getBelongUserAvatar()).placeholder(R.mipmap.avatar_default).resize(avatarSize, avatarSize).centerCrop().transform(new PicassoCircleTransformation(0)).into(holder.userAvatar);
        //user name
        holder.userName.setText(batchPhotosDTO.getBelongUserName());
        //likecount
        holder.likeCount.setText(String.valueOf(batchPhotosDTO.getLikeCount()));
        // A non-zero status marks the like icon as selected.
        holder.ivLike.setSelected(batchPhotosDTO.getStatus()!=0);

        // Positions are read when the tap happens, not when the item was bound, so they stay
        // current after items move.
        holder.itemView.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                mOnClickListener.onUserAlbumClicked((ViewGroup) holder.itemView,
                        holder.getAdapterPosition());
            }
        });

        holder.userAvatar.setOnClickListener(view ->{
            if (mOnClickListener != null) {
                mOnClickListener.onUserAvatarClicked(holder.userAvatar,
                        holder.getAdapterPosition());
            }
        });

        holder.ivLike.setOnClickListener(view ->{
            if (mOnClickListener != null) {
                mOnClickListener.onPraiseClicked(holder.ivLike,
                        holder.getAdapterPosition());
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .placeholder(R.color.img_placeholder_bg)
                .error(R.mipmap.image_load_failed)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Cache hit: an earlier bind already rewrote this cover URL, so its stored height is
        // applied directly.
        if (realHashMap.containsKey(batchPhotosDTO.getCover())) {
            layoutParams.width = realWidth;
            layoutParams.height = realHashMap.get(batchPhotosDTO.getCover());
        } else {
            // A URL already carrying the resize query holds its size as path segments after the
            // "?"; for "?imageView2/2/h/1200/w/800" the split on "/" gives the height at index 3
            // and the width at index 5.
            if (batchPhotosDTO.getCover().contains("imageView")) {
                String imageUrl = batchPhotosDTO.getCover();
                String[] str = imageUrl.split("\\?");

                String[] str2 = str[1].split("/");
                int imageWidth = Integer.parseInt(str2[5]);
                int imageHeight = Integer.parseInt(str2[3]);
                batchPhotosDTO.setCoverWidth(imageWidth);
                batchPhotosDTO.setCoverHeight(imageHeight);

                // Height scales with the column width while keeping the aspect ratio: 1200 / 800 *
                // 480 = 720. The URL's "1200/w/800" then becomes "720/w/480".
                realHeight = (int) ((float) imageHeight / imageWidth * realWidth);
                batchPhotosDTO.setCover(batchPhotosDTO.getCover().replace(imageHeight + "/w/" + imageWidth, realHeight + "/w/" + realWidth));
            } else {
                // Unless both stored dimensions are present and non-zero, the cell falls back to a
                // square.
                if (batchPhotosDTO.getCoverWidth() != null && batchPhotosDTO.getCoverWidth() != 0
                        && batchPhotosDTO.getCoverHeight() != null && batchPhotosDTO.getCoverHeight() != 0) {
                    int imageWidth = batchPhotosDTO.getCoverWidth();
                    int imageHeight = batchPhotosDTO.getCoverHeight();

                    realHeight = (int) ((float) imageHeight / imageWidth * realWidth);
                } else {
                    realHeight = realWidth;
                }

                // Appends the same query format the branch above parses, asking for an image of
                // the cell's size.
                batchPhotosDTO.setCover(batchPhotosDTO.getCover() + "?imageView2/2/h/" + realHeight + "/w/" + realWidth);
            }
            layoutParams.height = realHeight;
            layoutParams.width = realWidth;
            // Keyed by the rewritten URL, which the DTO now holds, so the next bind of this item
            // hits the cache.
            realHashMap.put(batchPhotosDTO.getCover(), realHeight);
        }

        holder.cover.setLayoutParams(layoutParams);
        Glide.with(mContext).load(batchPhotosDTO.getCover()).apply(options).into(holder.cover);

    }

    /**
     * Register a callback to be invoked when an album item is clicked.
     *
     * @param listener The clickListener
     */
    public void registerOnClickListener(final OnSocialAlbumGridClickListener listener) {
        // Replaces any earlier listener; only one is held at a time.
        mOnClickListener = listener;
    }

    /**
     * Unregister a clickListener
     */
    public void unregisterOnClickListener() {
        // Taps on items are ignored afterwards until a new listener is registered.
        mOnClickListener = null;
    }
}
