/*
 * Shows one picked image as a thumbnail with a delete button. It reports taps, long presses and
 * delete taps to a listener, together with the picked item and the owning view holder.
 * preBindPickedItem must be called before bindPickedItem and before any tap, because loading the
 * thumbnail reads the resize value and every callback reads the view holder from that info. The
 * thumbnail is loaded through the image engine of the current selection spec.
 */
package com.ixvivik.ixvivik.ui.social.my.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.views.SquareFrameLayout;

/**
 * Picked Photo Grid.
 */

public class PickedPhotoGrid
      extends SquareFrameLayout
      implements View.OnClickListener, View.OnLongClickListener
{
   private OnPickedPhotoGridClickListener mListener;
   private PickedItem mPickedItem;
   private ImageView mThumbnail;
   private ImageView mIvDelete;
   private PreBindInfo mPreBindInfo;

   public PickedPhotoGrid(Context context) {
      super(context);
      init(context);
   }

   public PickedPhotoGrid(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
   }

   /**
    * Inflates the content into this layout. The thumbnail is wired for clicks and long clicks, and
    * the delete icon for clicks only.
    */
   private void init(Context context) {
      LayoutInflater.from(context).inflate(R.layout.upload_photo_picked_item_content, this, true);
      mThumbnail = findViewById(R.id.iv_thumbnail);
      mThumbnail.setOnClickListener(this);
      mThumbnail.setOnLongClickListener(this);

      mIvDelete = findViewById(R.id.iv_delete);
      mIvDelete.setOnClickListener(this);
   }

   @Override
   public void onClick(View view) {
      if (mListener != null) {
         if (view == mThumbnail) {
            mListener.onThumbnailClicked(mThumbnail, mPickedItem, mPreBindInfo.mViewHolder);
         }
         else if (view == mIvDelete) {
            mListener.onDeleteButtonClicked(mIvDelete, mPickedItem, mPreBindInfo.mViewHolder);
         }
      }
   }

   @Override
   public boolean onLongClick(View v) {
      if (mListener != null) {
         if ( v == mThumbnail ) {
            mListener.onThumbnailLongClicked(mThumbnail, mPickedItem, mPreBindInfo.mViewHolder);
         }
      }
      // Returning true consumes the long press even when no listener is set, so no ordinary click
      // follows it.
      return true;
   }

   public void preBindPickedItem(PreBindInfo preBindInfo) {
      mPreBindInfo = preBindInfo;
   }

   public void bindPickedItem(PickedItem item) {
      mPickedItem = item;
      setImage();
   }

   public PickedItem getPickedItem() {
      return mPickedItem;
   }

   /**
    * The same mResize value is passed as both the width and the height of the thumbnail request.
    */
   private void setImage() {
      SelectionSpec.getCurrentInstance().imageEngine
            .loadThumbnail(getContext(), mPickedItem.uri, mThumbnail, mPreBindInfo.mResize, mPreBindInfo.mResize, null);
   }

   public void setEnableDelete(boolean enable) {
      // GONE also frees the icon's space in the layout, unlike INVISIBLE.
      mIvDelete.setVisibility(enable ? VISIBLE : GONE);
   }

   public void setListener(OnPickedPhotoGridClickListener listener) {
      mListener = listener;
   }

   /**
    * After this, clicks and long presses are still consumed but reported to nobody.
    */
   public void removeListener() {
      mListener = null;
   }

   public interface OnPickedPhotoGridClickListener {
      void onThumbnailClicked(ImageView thumbnail, PickedItem item, RecyclerView.ViewHolder holder);

      void onThumbnailLongClicked(ImageView thumbnail, PickedItem item, RecyclerView.ViewHolder holder);

      void onDeleteButtonClicked(ImageView ivDelete, PickedItem item, RecyclerView.ViewHolder holder);
   }

   /**
    * Carries the view holder and thumbnail size, which are handed in before binding and read later
    * by setImage and the click callbacks.
    */
   public static class PreBindInfo {
      int mResize;
      RecyclerView.ViewHolder mViewHolder;

      public PreBindInfo(RecyclerView.ViewHolder viewHolder, int resize) {
         mViewHolder = viewHolder;
         mResize = resize;
      }
   }
}
