/*
 * Shows a user's social albums as grid cards with a cover, name, photo count and description, with
 * paging from the base adapter's load-more module. For each row, convert sizes the cover as a
 * square based on the grid's span count and the screen width, then loads it with Glide. It also
 * fills the texts and reports card taps to the listener by position. The cover size is worked out
 * on the first bind and cached for later rows.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.ixvivik.ixvivik.data.entities.dto.internal.UserSocialAlbumDTO;
import com.ixvivik.ixvivik.ui.base.ItemActionListener;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.views.RoundedSquareImageView;

public class UserSocialHomePageAdapter extends BaseQuickAdapter<UserSocialAlbumDTO, UserSocialHomePageAdapter.ViewHolder>
        implements LoadMoreModule {
    private ItemActionListener actionListener;
    private RecyclerView recyclerView;
    /**
     * Cover side length in pixels; zero means it has not been computed yet.
     */
    private int imageResize;

    public UserSocialHomePageAdapter(Context context, ItemActionListener actionListener, RecyclerView recyclerView) {
        super(R.layout.user_social_album_grid_item);
        this.actionListener = actionListener;
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(UserSocialHomePageAdapter.ViewHolder viewHolder, UserSocialAlbumDTO userSocialAlbumDTO) {
        // Asking Glide for this square size with centerCrop fills the grid cell at cell
        // resolution, not at the source image's size.
        int imageResize = this.getImageResize(viewHolder.cover.getContext());
        Glide.with(viewHolder.cover.getContext())
                .asBitmap()
                .load(userSocialAlbumDTO.getCover())
                .apply(new RequestOptions()
                        .override(imageResize, imageResize)
                        .placeholder(R.drawable.shape_img_r6_bg)
                        .error(R.mipmap.image_load_failed)
                        .centerCrop())
                .into(viewHolder.cover);
        viewHolder.name.setText(userSocialAlbumDTO.getName());
        // The count is joined straight to the unit string, so 12 photos shows as 12 followed by
        // the unit, with no space.
        viewHolder.photoCount.setText(userSocialAlbumDTO.getPhotoCount() + getContext().getResources().getString(R.string.unit_piece));
        viewHolder.desc.setText(userSocialAlbumDTO.getDesc());
        viewHolder.cardView.setOnClickListener(view -> {
            if (actionListener != null) {
                // The position is read when the card is clicked, not when it is bound, so it
                // follows later inserts or removals. It can be NO_POSITION (-1) if the row has
                // just been removed.
                actionListener.onItemSelected(viewHolder.getAdapterPosition());
            }
        });
    }

    // Square cover size derived once from the screen width, side margins, spacing and grid span count.
    private int getImageResize(Context context) {
        if (this.imageResize == 0) {
            // The RecyclerView must already use a GridLayoutManager when the first row binds, or
            // this cast throws.
            GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
            int spanCount = layoutManager.getSpanCount();
            // Subtracts a 13dp margin on each side and span+1 gaps, then splits the rest by span.
            // For example, a 1080 px screen with 13dp = 39 px, a 24 px spacing and 2 spans gives
            // (1080 - 78 - 72) / 2 = 465.
            this.imageResize = (context.getResources().getDisplayMetrics().widthPixels -
                    DensityUtils.dp2px(context, 13.0F) * 2 -
                    context.getResources().getDimensionPixelSize(R.dimen.medium_spacing) * (spanCount + 1)) / spanCount;
        }
        return this.imageResize;
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.card_social_album)
        CardView cardView;
        @BindView(R.id.iv_album_cover)
        RoundedSquareImageView cover;
        @BindView(R.id.tv_album_name)
        TextView name;
        @BindView(R.id.tv_photo_count)
        TextView photoCount;
        @BindView(R.id.tv_album_desc)
        TextView desc;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
