/*
 * Fills a grid of the user's albums with two kinds of cells, an add-album card and an album card
 * that shows a cover, title, photo count, description and a delete icon. convert picks the cell
 * type, binds the data and attaches click handlers that pass the item's adapter position to the
 * matching listener. The cover size is worked out once from the screen width and the grid's span
 * count, and the same size is then used for every cover load. The adapter takes the list through
 * the base adapter and reads the grid layout from the RecyclerView passed in.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.MySocialAlbumDTO;
import com.ixvivik.ixvivik.ui.base.ItemActionListener;
import com.ixvivik.ixvivik.ui.base.ItemAddListener;
import com.ixvivik.ixvivik.ui.base.ItemDeleteListener;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.views.RoundedSquareImageView;

import java.util.List;

public class MySocialAlbumsAdapter extends BaseMultiItemQuickAdapter<MySocialAlbumDTO, BaseViewHolder> implements LoadMoreModule {

    /**
     * Each listener may be null; a click whose listener is null does nothing.
     */
    private ItemActionListener actionListener;
    private ItemDeleteListener itemDeleteListener;
    private ItemAddListener itemAddListener;


    /**
     * Cached cover size in pixels; 0 means it has not been computed yet.
     */
    private int imageResize = 0;
    /**
     * Used only to read the span count, so its LayoutManager must be a GridLayoutManager.
     */
    private RecyclerView recyclerView;

    public MySocialAlbumsAdapter(Context context,
                                 List<MySocialAlbumDTO> data,
                                 RecyclerView recyclerView,
                                 ItemActionListener actionListener,
                                 ItemDeleteListener itemDeleteListener,
                                 ItemAddListener itemAddListener) {
        super(data);
        // 11111: "add album" item, 22222: album item
        addItemType(11111, R.layout.my_social_album_add_item);
        addItemType(22222, R.layout.user_social_album_grid_item);

        this.actionListener = actionListener;
        this.itemDeleteListener = itemDeleteListener;
        this.itemAddListener = itemAddListener;
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MySocialAlbumDTO item) {

        switch (baseViewHolder.getItemViewType()) {

            case 11111:
                // Reads the adapter position at click time rather than at bind time, so the
                // listener gets the item's current position even after items above it are added or
                // removed.
                final BaseViewHolder finalHolder1 = baseViewHolder;
                finalHolder1.getView(R.id.card_my_social_album).setOnClickListener(v -> {
                    if (itemAddListener != null) {
                        itemAddListener.onItemAddClick(finalHolder1.getAdapterPosition());
                    }
                });
                break;
            case 22222:
                // 尺寸控制
                final int imageResize = getImageResize(baseViewHolder.getView(R.id.iv_album_cover).getContext());
                // load image
                Glide.with(baseViewHolder.getView(R.id.iv_album_cover).getContext())
                    .asBitmap()
                    .load(item.getThumb())
                    .apply(new RequestOptions()
                        .override(imageResize, imageResize)
                        .placeholder(R.drawable.shape_img_r6_bg)
                        .error(R.mipmap.image_load_failed)
                        .centerCrop()
                    )
                    .into(((ImageView) baseViewHolder.getView(R.id.iv_album_cover)));
                baseViewHolder.setText(R.id.tv_album_name, item.getTitle());
                // Count and unit are joined with no space; for example, 12 photos gives "12"
                // followed by the unit string.
                baseViewHolder.setText(R.id.tv_photo_count, item.getPhotonum() + getContext().getResources().getString(R.string.unit_piece));
                baseViewHolder.setText(R.id.tv_album_desc, item.getDescription());
                final BaseViewHolder finalHolder = baseViewHolder;
                baseViewHolder.getView(R.id.card_social_album).setOnClickListener(v -> {
                    if (actionListener != null) {
                        actionListener.onItemSelected(finalHolder.getAdapterPosition());
                    }
                });
                // The delete icon is made visible for every album card this adapter binds.
                baseViewHolder.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.iv_delete).setOnClickListener(v -> {
                    if (itemDeleteListener != null) {
                        itemDeleteListener.onItemDelClick(finalHolder.getAdapterPosition());
                    }
                });
                break;
        }

    }

    /**
     * Subtracts two 13 dp side margins and one medium spacing for each gap around the columns
     * (span count plus one) from the screen width, then divides by the span count. For example, on
     * a 1080 px screen at 3x density with a 24 px spacing and 3 spans, the result is (1080 - 78 -
     * 96) / 3 = 302 px.
     */
    private int getImageResize(Context context) {
        if (this.imageResize == 0) {
            // 图片大小计算
            int spanCount = ((GridLayoutManager) this.recyclerView.getLayoutManager()).getSpanCount();
            int availableWidth = context.getResources().getDisplayMetrics().widthPixels
                - DensityUtils.dp2px(context, 13f) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.medium_spacing) * (spanCount + 1);
            this.imageResize = availableWidth / spanCount;
        }
        return this.imageResize;
    }


    /**
     * Its fields are filled by the generated AlbumViewHolder binding class, which assigns them
     * directly, so they must not be private.
     */
    public class AlbumViewHolder extends BaseViewHolder {
        @BindView(R.id.card_social_album)
        public CardView cardView;
        @BindView(R.id.iv_album_cover)
        public RoundedSquareImageView cover;
        @BindView(R.id.tv_album_name)
        public TextView name;
        @BindView(R.id.tv_photo_count)
        public TextView photoCount;
        @BindView(R.id.tv_album_desc)
        public TextView desc;
        @BindView(R.id.iv_delete)
        public ImageView ivDelete;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Its card field is filled by the generated AddAlbumViewHolder binding class, which needs the
     * field to be assignable from outside this class.
     */
    public class AddAlbumViewHolder extends BaseViewHolder {
        @BindView(R.id.card_my_social_album)
        public CardView cardView;

        AddAlbumViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
