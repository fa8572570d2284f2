/*
 * Shows a grid of photo thumbnails loaded with Glide and, in edit mode, lets the user pick up to
 * nine of them. setEditMode switches the mode and rebinds every row. convert draws each row from
 * isEditMode and selectedPhotoSet. Its click handlers change the selection through
 * updateSelectedPhoto and then report to the listener. The selection set is shared state that is
 * handed out live and cleared when edit mode is turned off.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.CheckView;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public class SocialAlbumPhotosAdapter extends BaseQuickAdapter<SocialPhotoDTO, SocialAlbumPhotosAdapter.ViewHolder> {

    private OnPhotoGridClickListener listener;

    private RecyclerView recyclerView;

    private int imageResize;

    private boolean isEditMode;

    /**
     * LinkedHashSet keeps picks in the order they were made, and membership depends on
     * SocialPhotoDTO equality.
     */
    private Set<SocialPhotoDTO> selectedPhotoSet;

    /**
     * Read once from the current theme and reused as the placeholder for every thumbnail load.
     */
    private final Drawable placeHolder;

    public SocialAlbumPhotosAdapter(Context context, RecyclerView recyclerView) {
        super(R.layout.social_album_photo_grid_item);

        // Kept only so getImageResize can read the span count from its layout manager.
        this.recyclerView = recyclerView;

        final TypedArray ta = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.item_thumbnail_placeholder});
        placeHolder = ta.getDrawable(0);
        ta.recycle();

        selectedPhotoSet = new LinkedHashSet<>();
    }

    @Override
    protected void convert(ViewHolder holder, SocialPhotoDTO item) {
        // Every thumbnail is requested at the same square size and center-cropped, so cells line
        // up whatever the source image's shape.
        final int size = getImageResize(holder.thumbnail.getContext());
        Glide.with(holder.thumbnail.getContext())
                .asBitmap()
                .load(item.getUrl())
                .apply(new RequestOptions()
                        .override(size, size)
                        .placeholder(placeHolder)
                        .error(R.mipmap.image_load_failed)
                        .centerCrop())
                .into(holder.thumbnail);

        holder.checkView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // Selected rows stay enabled and checked; once nine are picked, unselected rows are
        // disabled so no more can be added.
        if (isEditMode) {
            if (isPhotoSelected(item)) {
                holder.checkView.setEnabled(true);
                holder.checkView.setChecked(true);
            } else if (maxSelectableReached()) {
                holder.checkView.setEnabled(false);
                holder.checkView.setChecked(false);
            } else {
                holder.checkView.setEnabled(true);
                holder.checkView.setChecked(false);
            }
        }

        // The handler is set again on each bind so it captures this row's item; the position is
        // read when the click happens, not when the row is bound.
        holder.thumbnail.setOnClickListener(v -> {
            if (isEditMode) {
                updateSelectedPhoto(item);
                if (listener != null) {
                    listener.onCheckStateChange(holder.checkView, item, holder.getAdapterPosition());
                }
            } else {
                if (listener != null) {
                    listener.onThumbnailClicked(holder.thumbnail, item, holder.getAdapterPosition());
                }
            }
        });
        // Long clicks only open a action outside edit mode; in edit mode the thumbnail is made not
        // long-clickable.
        if (!isEditMode) {
            holder.thumbnail.setLongClickable(true);
            holder.thumbnail.setOnLongClickListener(view -> {
                if (listener != null) {
                    listener.onThumbnailLongClicked(holder.thumbnail, item, holder.getAdapterPosition());
                }
                return true;
            });
        } else {
            holder.thumbnail.setLongClickable(false);
        }
    }

    // Thumbnail edge length: screen width minus outer and inter-item spacing, split across the span count.
    private int getImageResize(Context context) {
        // Computed on the first bind and cached. The cast requires a GridLayoutManager. For
        // example, on a 1080 px screen where dp2px gives 18 and 9, with three spans, the result is
        // (1080 - 36 - 36) / 3 = 336.
        if (imageResize == 0) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int spanCount = layoutManager.getSpanCount();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int availableWidth = screenWidth - DensityUtils.dp2px(context, 6.0F) * 2 - DensityUtils.dp2px(context, 3.0F) * (spanCount + 1);
            imageResize = availableWidth / spanCount;
        }
        return imageResize;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        // Leaving edit mode drops every pick, while entering it keeps any existing ones.
        if (!isEditMode) {
            selectedPhotoSet.clear();
        }

        // A full rebind is needed because check box visibility changes on every row.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * The live set is returned, so caller changes reach the adapter without a refresh.
     */
    public Set<SocialPhotoDTO> getSelectedPhotoSet() {
        return selectedPhotoSet;
    }

    public void clearSelectedPhotoSet() {
        selectedPhotoSet.clear();
        notifyDataSetChanged();
    }

    private void updateSelectedPhoto(SocialPhotoDTO item) {
        if (isPhotoSelected(item)) {
            selectedPhotoSet.remove(item);
            // A full refresh is used because leaving or reaching the cap of nine changes the
            // enabled state of other rows too.
            notifyDataSetChanged();
        } else {
            // At the cap, a toast is shown and the selection is left unchanged, but the click
            // handler still calls onCheckStateChange afterwards.
            if (maxSelectableReached()) {
                ToastUtils.showInCenter(getContext(), getContext().getResources().getString(R.string.tips_reach_max_selectable_image, Integer.valueOf(9)));
                return;
            }
            selectedPhotoSet.add(item);
            notifyDataSetChanged();
        }
    }


    private boolean isPhotoSelected(SocialPhotoDTO item) {
        return selectedPhotoSet.contains(item);
    }


    private boolean maxSelectableReached() {
        // The set never grows past nine through updateSelectedPhoto, so an equality test is enough
        // here.
        return selectedPhotoSet.size() == 9;
    }

    public void setOnPhotoGridClickListener(OnPhotoGridClickListener listener) {
        this.listener = listener;
    }

    public void removeOnPhotoGridClickListener() {
        listener = null;
    }

    static class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_thumbnail)
        ImageView thumbnail;

        @BindView(R.id.check_view)
        CheckView checkView;


        public ViewHolder(View view) {
            super(view);

            // Fills thumbnail and checkView from the row view.
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Exactly one of the first two callbacks fires per tap, chosen by edit mode; long-clicks are
     * reported only outside edit mode.
     */
    public interface OnPhotoGridClickListener {
        void onThumbnailClicked(ImageView thumbnail, SocialPhotoDTO item, int position);

        void onCheckStateChange(CheckView checkView, SocialPhotoDTO item, int position);

        void onThumbnailLongClicked(ImageView thumbnail, SocialPhotoDTO item, int position);
    }
}
