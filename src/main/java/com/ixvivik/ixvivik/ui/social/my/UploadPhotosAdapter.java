/*
 * Feeds a grid of PickedItems using two tile kinds: an add tile for items whose isAdd() is true,
 * and a PickedPhotoGrid tile for photos. A tap on the add tile goes to the hosting Context when it
 * implements OnAddPhotoListener. Thumbnail taps, long presses and delete taps are forwarded from
 * each PickedPhotoGrid to a single registered OnPhotoClickListener, along with the holder's
 * adapter position. Turning edit mode on or off rebinds every tile so delete buttons appear or
 * disappear. Tile size is worked out once from the screen width and cached.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.ui.base.BaseAdapter;
import com.ixvivik.ixvivik.ui.social.my.widget.PickedPhotoGrid;
import com.ixvivik.ixvivik.utils.DensityUtils;

public class UploadPhotosAdapter extends BaseAdapter<PickedItem, RecyclerView.ViewHolder>
        implements PickedPhotoGrid.OnPickedPhotoGridClickListener {

    private Context mContext;

    private static final int VIEW_TYPE_ADD_PHOTO = 1;
    private static final int VIEW_TYPE_PHOTO = 2;
    private RecyclerView mRecyclerView;
    private int mImageResize;
    private OnPhotoClickListener mOnPhotoClickListener;
    private boolean editMode;

    /**
     * The RecyclerView must have a GridLayoutManager before binding starts, because getImageResize
     * casts it.
     */
    public UploadPhotosAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.mContext = context;
        this.mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ADD_PHOTO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_photo_add_item, parent, false);
            final AddPhotoViewHolder holder = new AddPhotoViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is found through the view's Context rather than registered, so
                    // a host that does not implement OnAddPhotoListener makes the tile do nothing.
                    if (v.getContext() instanceof OnAddPhotoListener) {
                        ((OnAddPhotoListener) v.getContext()).onAddPhoto();
                    }
                }
            });
            return holder;

        } else if (viewType == VIEW_TYPE_PHOTO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_photo_picked_item, parent, false);
            final PhotoViewHolder holder = new PhotoViewHolder(view);
            return holder;
        }
        // getItemViewType returns only the two types above, so this null is never reached by its
        // own output.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Add tiles carry no per-item data, so only photo tiles are bound.
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder gridHolder = (PhotoViewHolder) holder;

            PickedItem item = getElement(position);
            PickedPhotoGrid.PreBindInfo preBindInfo = new PickedPhotoGrid.PreBindInfo(
                    holder, getImageResize(gridHolder.mPickedPhotoGrid.getContext()));

            // The holder and tile size go in before the item is bound, because the grid uses them
            // when it loads the picture.
            gridHolder.mPickedPhotoGrid.preBindPickedItem(preBindInfo);
            gridHolder.mPickedPhotoGrid.bindPickedItem(item);
            gridHolder.mPickedPhotoGrid.setEnableDelete(isEditMode());
            // Set again on every bind because holders are reused across positions.
            gridHolder.mPickedPhotoGrid.setListener(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        PickedItem item = getElement(position);
        if (item.isAdd()) {
            return VIEW_TYPE_ADD_PHOTO;
        } else {
            return VIEW_TYPE_PHOTO;
        }
    }

    @Override
    public void onThumbnailClicked(ImageView thumbnail, PickedItem item, RecyclerView.ViewHolder holder) {
        if (mOnPhotoClickListener != null) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout update is
            // pending.
            mOnPhotoClickListener.onPhotoClick(item, holder.getAdapterPosition());
        }
    }

    @Override
    public void onThumbnailLongClicked(ImageView thumbnail, PickedItem item, RecyclerView.ViewHolder holder) {
        if (mOnPhotoClickListener != null) {
            mOnPhotoClickListener.onPhotoLongClick(item, holder.getAdapterPosition());
        }
    }

    @Override
    public void onDeleteButtonClicked(ImageView deleteBtn, PickedItem item, RecyclerView.ViewHolder holder) {
        if (mOnPhotoClickListener != null) {
            mOnPhotoClickListener.onDeletePhotoClick(item, holder.getAdapterPosition());
        }
    }

    /**
     * Subtracts the gaps between columns and 14dp of margin on each side from the screen width,
     * then splits the rest across the columns. For example, at 1080px wide with 10px spacing, 3
     * spans and 14dp = 42px: (1080 - 20 - 84) / 3 = 325. Zero means not yet computed; after that
     * the value is fixed.
     */
    private int getImageResize(Context context) {
        if (mImageResize == 0) {
            int spanCount = ((GridLayoutManager) mRecyclerView.getLayoutManager()).getSpanCount();
            int availableWidth = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.pick_photo_grid_spacing) * (spanCount - 1)
                    - DensityUtils.dp2px(context, 14) * 2;
            mImageResize = availableWidth / spanCount;
        }
        return mImageResize;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Rebinds only on a real change, because each rebind redraws every tile.
        if (editMode != this.editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    /**
     * 注册回调
     */
    public void registerOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.mOnPhotoClickListener = onPhotoClickListener;
    }

    /**
     * 解除回调
     */
    public void unregisterOnPhotoClickListener() {
        this.mOnPhotoClickListener = null;
    }

    /**
     * 点添加按钮的回调
     */
    public interface OnAddPhotoListener {
        void onAddPhoto();
    }

    /**
     * 照片点击回调
     */
    public interface OnPhotoClickListener {
        /**
         * 照片点击事件
         *
         * @param item 对应点击的数据
         */
        void onPhotoClick(PickedItem item, int id);

        /**
         * 照片长按事件
         *
         * @param item 对应点击的数据
         */
        void onPhotoLongClick(PickedItem item, int id);

        /**
         * 删除按钮点击事件
         *
         * @param item       对应点击的数据
         */
        void onDeletePhotoClick(PickedItem item, int adapterPos);


    }

    static class AddPhotoViewHolder extends RecyclerView.ViewHolder {

        public AddPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The layout's root view must be a PickedPhotoGrid, or the cast in the constructor throws.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private PickedPhotoGrid mPickedPhotoGrid;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            mPickedPhotoGrid = (PickedPhotoGrid) itemView;
        }
    }
}
