/*
 * Feeds a grid RecyclerView with PickedItem entries. Items whose isAdd() is true get an add tile,
 * and the rest get a PickedPhotoGrid thumbnail. The add tile forwards its clicks to the hosting
 * Context when that Context implements OnAddPhotoListener. Thumbnail, long-press and delete clicks
 * come back through this adapter as the grid's listener, then go on to the registered
 * OnPhotoClickListener with the holder's current position. Edit mode decides whether thumbnails
 * offer delete, and the thumbnail size is worked out once from the grid's span count and the
 * screen width.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.ui.base.BaseAdapter;
import com.ixvivik.ixvivik.ui.social.my.widget.PickedPhotoGrid;
import com.ixvivik.ixvivik.utils.DensityUtils;

public class EditSocialAlbumAdapter extends BaseAdapter<PickedItem, RecyclerView.ViewHolder>
        implements PickedPhotoGrid.OnPickedPhotoGridClickListener {

    /**
     * View type codes chosen in getItemViewType from PickedItem.isAdd() and matched in
     * onCreateViewHolder.
     */
    private static final int VIEW_TYPE_ADD_ALBUM_COVER = 1;
    private static final int VIEW_TYPE_ALBUM_COVER = 2;

    /**
     * When true, bound thumbnails enable their delete button; changing it rebinds every visible
     * row.
     */
    private boolean editMode;
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Cached thumbnail edge in pixels, where 0 means not yet computed.
     */
    private int mImageResize;
    private OnPhotoClickListener mOnPhotoClickListener;


    public EditSocialAlbumAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.mContext = context;
        this.mRecyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ADD_ALBUM_COVER) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.upload_photo_add_item, parent, false);
            final AddPhotoViewHolder viewHolder = new AddPhotoViewHolder(v);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    // The add tile reaches its handler only through the inflating Context, so a
                    // host that does not implement OnAddPhotoListener makes the tap do nothing.
                    if (context instanceof OnAddPhotoListener) {
                        ((OnAddPhotoListener) context).onAddPhoto();
                    }
                }
            });
            return viewHolder;
        } else if (viewType == VIEW_TYPE_ALBUM_COVER) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.upload_photo_picked_item, parent, false);
            return new PhotoViewHolder(v);
        }
        // Any view type other than the two codes gets a null holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder pickedItemViewHolder = (PhotoViewHolder) holder;
            PickedItem pickedItem = getElement(position);
            // The holder and the computed size are given to the grid before the item, so the grid
            // has them when bindPickedItem runs and can pass the holder back in its click
            // callbacks.
            pickedItemViewHolder.mPickedPhotoGrid.preBindPickedItem(
                    new PickedPhotoGrid.PreBindInfo(holder,
                            getImageResize(pickedItemViewHolder.mPickedPhotoGrid.getContext())));
            pickedItemViewHolder.mPickedPhotoGrid.bindPickedItem(pickedItem);
            pickedItemViewHolder.mPickedPhotoGrid.setEnableDelete(isEditMode());
            // The adapter itself receives the grid's clicks and relays them in the three
            // onThumbnail/onDelete methods below.
            pickedItemViewHolder.mPickedPhotoGrid.setListener(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        PickedItem pickedItem = getElement(position);
        return pickedItem.isAdd() ? VIEW_TYPE_ADD_ALBUM_COVER : VIEW_TYPE_ALBUM_COVER;
    }

    @Override
    public void onThumbnailClicked(ImageView thumbnail, PickedItem pickedItem,
                                   RecyclerView.ViewHolder holder) {
        if (mOnPhotoClickListener != null) {
            // getAdapterPosition is read at click time, so the position reflects any inserts or
            // removals since binding.
            mOnPhotoClickListener.onPhotoClick(pickedItem, holder.getAdapterPosition());
        }
    }

    @Override
    public void onThumbnailLongClicked(ImageView thumbnail, PickedItem pickedItem,
                                       RecyclerView.ViewHolder holder) {
        if (mOnPhotoClickListener != null) {
            mOnPhotoClickListener.onPhotoLongClick(pickedItem, holder.getAdapterPosition());
        }
    }

    @Override
    public void onDeleteButtonClicked(ImageView thumbnail, PickedItem pickedItem,
                                      RecyclerView.ViewHolder holder) {
        if (mOnPhotoClickListener != null) {
            mOnPhotoClickListener.onDeletePhotoClick(pickedItem, holder.getAdapterPosition());
        }
    }


    private int getImageResize(Context context) {
        // Computed on the first bind only; later changes to span count or screen width are not
        // picked up.
        if (mImageResize == 0) {
            RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
            // The cast requires the RecyclerView given to the constructor to use a
            // GridLayoutManager.
            int spanCount = ((GridLayoutManager) lm).getSpanCount();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int availableWidth = screenWidth
                    - context.getResources()
                    .getDimensionPixelSize(R.dimen.pick_photo_grid_spacing) * (spanCount - 1)
                    - DensityUtils.dp2px(context, 14) * 2;
            // Example: width 1080, spacing 6 px, span count 4, and dp2px(14) giving 42 yield 1080
            // − 18 − 84 = 978, then 978 / 4 = 244 after integer division.
            mImageResize = availableWidth / spanCount;
        }
        return mImageResize;
    }

    public interface OnAddPhotoListener {
        void onAddPhoto();
    }

    static class AddPhotoViewHolder extends RecyclerView.ViewHolder {
        public AddPhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(PickedItem item, int position);

        void onPhotoLongClick(PickedItem item, int position);

        void onDeletePhotoClick(PickedItem item, int position);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Only a real change triggers notifyDataSetChanged, so repeated calls with the same value
        // cost nothing.
        if (editMode != this.editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private PickedPhotoGrid mPickedPhotoGrid;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must itself be a PickedPhotoGrid, or this cast fails.
            mPickedPhotoGrid = (PickedPhotoGrid) itemView;
        }
    }

    /**
     * Holds one listener at a time; a new registration replaces the previous one.
     */
    public void registerOnPhotoClickListener(OnPhotoClickListener listener) {
        this.mOnPhotoClickListener = listener;
    }

    public void unregisterOnPhotoClickListener() {
        this.mOnPhotoClickListener = null;
    }

}
