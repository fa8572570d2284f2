/*
 * Binds album items into cards of a two-column grid: cover, photo count, name, optional
 * description, a circular owner avatar, and like state and count. convert takes one of two paths.
 * Covers whose string contains ".bie" are decoded asynchronously by BieToBitmapManager, and the
 * first bitmap is shown. Other covers are loaded by Glide from a URL rewritten to request the
 * column size. Both paths size the cover view to realWidth, scale the height by the source aspect
 * ratio, and cache that height per cover string in realHashMap so rebinding skips the calculation.
 */
package com.ixvivik.ixvivik.ui.creative;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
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
import com.ixvivik.ixvivik.data.entities.dto.CreativeMaterialsDTO;
import com.ixvivik.ixvivik.manager.BieToBitmapManager;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.ixvivik.ixvivik.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class CreativeCompetitionAdapter extends BaseQuickAdapter<CreativeMaterialsDTO.MaterialBean, CreativeCompetitionAdapter.ViewHolder> implements LoadMoreModule {

    /**
     * Fields are filled by ButterKnife.bind in the constructor, and convert dereferences them
     * without null checks.
     */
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

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private Context mContext;
    /**
     * Cover width in px, shared by every card and fixed at construction.
     */
    private int realWidth;
    /**
     * Scratch value written just before each read in convert, so it carries nothing between binds.
     */
    private int realHeight;
    private OnSocialAlbumGridClickListener mOnClickListener;
    /**
     * Maps a cover string to its computed display height in px.
     */
    private HashMap<String, Integer> realHashMap = new HashMap<>();

    public CreativeCompetitionAdapter(Context context) {
        super(R.layout.home_social_album_grid_item);
        mContext = context;
        // The screen width minus 20dp is halved for the two columns, then 5dp per side is removed.
        // For example, a 1080px screen at density 3 gives (1080-60)/2 - 30 = 480.
        realWidth = (ScreenUtils.getWidth(context) - DensityUtils.dp2px(mContext, 20.0F)) / 2 - DensityUtils.dp2px(mContext, 5.0F) * 2;
    }

    @Override
    protected void convert(ViewHolder holder, CreativeMaterialsDTO.MaterialBean album) {


        // This cast requires the cover's parent to be a RelativeLayout. The same params object is
        // mutated and reapplied below.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
        RequestOptions options = new RequestOptions();
        // These options apply only to the URL path. The decoded bitmap is loaded without them.
        options.centerCrop().placeholder(R.color.img_placeholder_bg).error(R.mipmap.image_load_failed)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (album.getCover() != null && !album.getCover().isEmpty() && album.getCover().contains(".bie")) {
            holder.albumName.setText(album.getName());
            // getDesc must not be null. An empty description hides the divider.
            if (!album.getDesc().isEmpty()) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.albumDesc.setText(album.getDesc());
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            int avatarSize = mContext.getResources().getDimensionPixelSize(R.dimen.home_avatar_size);
            Picasso.with(mContext)
                    .load(album.getBelongUserAvatar())
                    .placeholder(R.mipmap.avatar_default)
                    .resize(avatarSize, avatarSize)
                    .centerCrop()
                    .transform(new PicassoCircleTransformation(0))
                    .into(holder.userAvatar);
            holder.userName.setText(album.getBelongUserName());
            holder.likeCount.setText(String.valueOf(album.getLikeCount()));
            // A nonzero status shows the like icon as selected.
            holder.ivLike.setSelected(album.getStatus() != 0);

            // .bie covers are decoded into bitmaps; the first one is shown as the cover
            BieToBitmapManager.bieToBitmap(album.getCover(), new BieToBitmapManager.CompletionAction() {
                @Override
                public void completed(ArrayList<Bitmap> stackBitmap) {
                    if (stackBitmap != null) {
                        // The count badge appears only when decoding yields more than one bitmap.
                        if (stackBitmap.size() > 1) {
                            holder.photoCount.setVisibility(View.VISIBLE);
                            holder.photoCount.setText(String.valueOf(stackBitmap.size()));
                        } else {
                            holder.photoCount.setVisibility(View.INVISIBLE);
                        }
                        Bitmap bitmap = stackBitmap.get(0);
                            if (realHashMap.containsKey(album.getCover())) {
                                layoutParams.width = realWidth;
                                layoutParams.height = realHashMap.get(album.getCover());
                            } else {
                                // A zero width is replaced by 1 to avoid dividing by zero.
                                // Multiplying before dividing keeps integer precision: a 600x900
                                // bitmap with realWidth 480 gives 900*480/600 = 720.
                                int bW = bitmap.getWidth() != 0 ? bitmap.getWidth() : 1;
                                int bH = bitmap.getHeight();
                                realHeight = (bH * realWidth / bW);

                                layoutParams.height = realHeight;
                                layoutParams.width = realWidth;
                                Log.i("dev","bie解析："+"realWidth="+realWidth+"\nrealHeight="+realHeight+"\nbW="+bW+"\nbH="+bH);
                                realHashMap.put(album.getCover(), realHeight);
                            }
                            holder.cover.setLayoutParams(layoutParams);
                            Glide.with(mContext).load(bitmap).into(holder.cover);
                    }
                }
            });
        } else {

            // The count comes from the item itself, since no decoding happens on this path.
            if (album.getPhotoCount() > 1) {
                holder.photoCount.setVisibility(View.VISIBLE);
                holder.photoCount.setText(String.valueOf(album.getPhotoCount()));
            } else {
                holder.photoCount.setVisibility(View.INVISIBLE);
            }
            holder.albumName.setText(album.getName());
            if (!album.getDesc().isEmpty()) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.albumDesc.setText(album.getDesc());
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            int avatarSize = mContext.getResources().getDimensionPixelSize(R.dimen.home_avatar_size);
            Picasso.with(mContext)
                    .load(album.getBelongUserAvatar())
                    .placeholder(R.mipmap.avatar_default)
                    .resize(avatarSize, avatarSize)
                    .centerCrop()
                    .transform(new PicassoCircleTransformation(0))
                    .into(holder.userAvatar);
            holder.userName.setText(album.getBelongUserName());
            holder.likeCount.setText(String.valueOf(album.getLikeCount()));

            holder.ivLike.setSelected(album.getStatus() != 0);

            // The lookup uses the current cover string. Because the rewritten URL is both stored
            // on the item via setCover and used as the map key, a later bind of the same item hits
            // the cache.
            if (realHashMap.containsKey(album.getCover())) {
                layoutParams.width = realWidth;
                layoutParams.height = realHashMap.get(album.getCover());
            } else {
                // cover URL already carries imageView2 size params: read h and w, then rescale to the column width
                if (album.getCover().contains("imageView")) {
                    // The query is split on "/". For "x.jpg?imageView2/2/h/900/w/600" this yields
                    // [imageView2, 2, h, 900, w, 600], so index 3 is the height and index 5 the
                    // width.
                    String[] split1 = album.getCover().split("\\?")[1].split("/");
                    int coverW = Integer.parseInt(split1[5]);
                    int coverH = Integer.parseInt(split1[3]);
                    album.setCoverWidth(coverW);
                    album.setCoverHeight(coverH);
                    // With realWidth 480 and a 600x900 source, 900/600f*480 = 720. The URL segment
                    // "900/w/600" then becomes "720/w/480".
                    realHeight = (int) (coverH / (float) coverW * realWidth);
                    album.setCover(album.getCover().replace(coverH + "/w/" + coverW, realHeight + "/w/" + realWidth));
                }  else {
                    // Missing or zero stored dimensions fall back to a square cover.
                    if (album.getCoverWidth() == null || album.getCoverWidth() == 0 || album.getCoverHeight() == null || album.getCoverHeight() == 0){
                        realHeight = realWidth;
                    }else {
                        int coverW = album.getCoverWidth();
                        int coverH = album.getCoverHeight();
                        realHeight = (int) (coverH / (float) coverW * realWidth);
                    }
                    // The appended query uses the same h/w layout that the branch above parses.
                    album.setCover(album.getCover() + "?imageView2/2/h/" + realHeight + "/w/" + realWidth);
                }

                layoutParams.height = realHeight;
                layoutParams.width = realWidth;
                // The key is the rewritten cover, which matches the string checked on the next
                // bind.
                realHashMap.put(album.getCover(), realHeight);
            }
            holder.cover.setLayoutParams(layoutParams);
            Glide.with(mContext).load(album.getCover()).apply(options).into(holder.cover);
        }
        // Listeners are replaced on every bind. The position is read when the click happens, so it
        // tracks the item's current adapter position. Nothing is called while no listener is
        // registered.
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onUserAlbumClicked((ViewGroup) holder.itemView, holder.getAdapterPosition());
            }
        });
        holder.userAvatar.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onUserAvatarClicked(holder.userAvatar, holder.getAdapterPosition());
            }
        });
        holder.ivLike.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onPraiseClicked(holder.ivLike, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Only one listener is held; registering a new one replaces the previous one.
     */
    public void registerOnClickListener(OnSocialAlbumGridClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Clears the listener, after which clicks do nothing.
     */
    public void unregisterOnClickListener() {
        mOnClickListener = null;
    }

    /**
     * Callbacks for card, avatar and like clicks, each given the clicked view and its adapter
     * position.
     */
    public interface OnSocialAlbumGridClickListener {
        void onUserAlbumClicked(ViewGroup parent, int position);

        void onUserAvatarClicked(ImageView userAvatar, int position);

        void onPraiseClicked(ImageView ivLike, int position);
    }
}
