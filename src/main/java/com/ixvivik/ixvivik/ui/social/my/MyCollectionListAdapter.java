/*
 * Binds collected photos into grid cards. Glide loads the thumbnail at a size based on the screen
 * width and the grid's span count, and Picasso loads the owner's avatar as a circle. The text
 * views show the description, the owner's name and the like count. A card tap goes to the one
 * registered listener along with the adapter position, and the hosting fragment registers and
 * removes that listener. Implementing LoadMoreModule gives the adapter the paging module that the
 * fragment drives.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.squareup.picasso.Picasso;

public class MyCollectionListAdapter extends BaseQuickAdapter<SocialPhotoDTO, MyCollectionListAdapter.ViewHolder> implements LoadMoreModule {
    private Context mContext;
    /**
     * Used only to read the grid's span count, so by the first bind its layout manager must be a
     * GridLayoutManager.
     */
    private RecyclerView mRecyclerView;
    /**
     * Cached thumbnail width in pixels, where zero means not yet computed.
     */
    private int mImageResize;
    private OnMyCollectionGridClickListener mOnClickListener;

    public MyCollectionListAdapter(Context context, RecyclerView recyclerView) {
        super(R.layout.my_collection_grid_item);
        this.mContext = context;
        mRecyclerView = recyclerView;
    }

    @Override
    protected void convert(ViewHolder holder, SocialPhotoDTO socialPhotoDTO) {
        int size = getImageResize(holder.thumbnail.getContext());
        RequestOptions options = new RequestOptions()
                .override((int) (size), (int) (size * 0.77 + 1))
                .placeholder(R.drawable.shape_img_r4_bg)
                .error(R.mipmap.image_load_failed)
                .centerCrop();

        Glide.with(holder.thumbnail.getContext()).asBitmap()
                .load(socialPhotoDTO.getUrl())
                .apply(options)
                .into(holder.thumbnail);

        // A null or empty description hides the text view, so a recycled card never shows an old
        // description.
        if (socialPhotoDTO.getPhotoDesc() != null && !socialPhotoDTO.getPhotoDesc().isEmpty()) {
            holder.photoDesc.setVisibility(View.VISIBLE);
            holder.photoDesc.setText(socialPhotoDTO.getPhotoDesc());
        } else {
            holder.photoDesc.setVisibility(View.GONE);
        }
        int avatarSize = mContext.getResources().getDimensionPixelSize(R.dimen.home_avatar_size);
        Picasso.with(mContext)
                .load(socialPhotoDTO.getUserAvatar())
                .placeholder(R.mipmap.avatar_default)
                .resize(avatarSize, avatarSize)
                .centerCrop()
                .transform(new PicassoCircleTransformation(0))
                .into(holder.userAvatar);
        holder.userName.setText(socialPhotoDTO.getUserName());
        holder.likeCount.setText(String.valueOf(socialPhotoDTO.getLikeCount()));
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                // The position is read when the click happens, so it reflects later inserts or
                // removals rather than the position at bind time.
                mOnClickListener.onCollectedPhotoClicked(holder.getAdapterPosition());
            }
        });
    }

    private int getImageResize(Context context) {
        // Computed on the first bind and then reused, so a later change in width or span count
        // does not update it. For a width of 1080, two spans and spacing of 24, the result is
        // (1080 - 3 × 24) / 2 = 504 pixels.
        if (mImageResize == 0) {
            RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
            int spanCount = ((GridLayoutManager) lm).getSpanCount();
            int space = context.getResources().getDimensionPixelSize(R.dimen.medium_spacing);
            int overallSpaceWidth = context.getResources().getDisplayMetrics().widthPixels - (spanCount + 1) * space;
            mImageResize = overallSpaceWidth / spanCount;
        }
        return mImageResize;
    }

    public void registerOnClickListener(OnMyCollectionGridClickListener listener) {
        mOnClickListener = listener;
    }

    public void unregisterOnClickListener() {
        mOnClickListener = null;
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_thumbnail)
        ImageView thumbnail;
        @BindView(R.id.tv_photo_desc)
        TextView photoDesc;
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

    public interface OnMyCollectionGridClickListener {
        void onCollectedPhotoClicked(int position);
    }
}
