/*
 * Backs a RecyclerView of file-transfer conversation entries. Each entry is drawn as a sent or
 * received bubble with avatar, picture thumbnail, name, size, optional time header and transfer
 * status, and an optional "load earlier" header row can sit at the top. getItemViewType picks the
 * layout from asReceiver, and both it and onBindViewHolder subtract the header count from the
 * adapter position before reading an element. Edit mode replaces the bubble's click handlers with
 * a selection toggle kept in selectedItemSet, which setEditMode(false) empties. All user actions
 * go to one OnItemClickListener set by the host.
 */
package com.ixvivik.ixvivik.ui.transmission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.base.BaseAdapterEx;
import com.ixvivik.ixvivik.utils.DateUtils;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.FileUtils;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashSet;
import java.util.Set;

public class TransmitConversationAdapter extends BaseAdapterEx<TransmitConversationItem, RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Row types for sent and received entries; the header row uses the separate value 4097.
     */
    private static final int VIEW_TYPE_ME = 1;
    private static final int VIEW_TYPE_PEER = 2;

    private boolean editMode;
    /**
     * LinkedHashSet keeps the order in which items were selected and matches items through
     * TransmitConversationItem's equals and hashCode.
     */
    private Set<TransmitConversationItem> selectedItemSet;

    private OnItemClickListener listener;

    public TransmitConversationAdapter(Context context) {
        super(context);
        this.context = context;
        selectedItemSet = new LinkedHashSet<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sent and received layouts differ but are both bound through the same ItemViewHolder.
        if (viewType == VIEW_TYPE_ME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transmit_conversation_item_me, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_PEER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transmit_conversation_item_peer, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == 4097) {
            // up-fetch (load earlier) header row
            return UpFetchViewHolder.create(parent);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs for every position, header rows included, before any binding.
        autoUpFetch(position);
        if (holder.getItemViewType() == VIEW_TYPE_ME || holder.getItemViewType() == VIEW_TYPE_PEER) {
            // Converts adapter position to element index; with one header row, adapter position 1
            // reads element 0.
            onBindItemViewHolder(holder, position - getUpFetchViewCount());
        }
    }

    private void onBindItemViewHolder(RecyclerView.ViewHolder holderItem, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holderItem;
        final TransmitConversationItem item = getElement(position);

        // Visibility is reset on every bind because holders are recycled between edit and normal
        // mode; the checked state is only refreshed while in edit mode.
        viewHolder.checkbox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            viewHolder.checkbox.setChecked(isItemSelected(item));
        }

        // The dummy view is the click target for selection in edit mode.
        viewHolder.dummyView.setVisibility(editMode ? View.VISIBLE : View.GONE);

        int size = DensityUtils.dp2px(context, 42);
        String ownAvatar = ClientUserManager.getInstance().getCurrentUser().avatar;
        // Received entries show the peer avatar from the item, sent ones the current user's
        // avatar. An empty string is turned into null because Picasso's load(String) rejects an
        // empty path, while null simply shows the placeholder.
        Picasso.with(context)
                .load(item.asReceiver ? item.avatar : (ownAvatar == null || ownAvatar.isEmpty() ? null : ownAvatar))
                .placeholder(R.mipmap.avatar_default)
                .resize(size, size)
                .centerCrop()
                .transform(new PicassoCircleTransformation(0))
                .into(viewHolder.ivAvatar);

        int imageWidth = DensityUtils.dp2px(context, 44);
        int imageHeight = DensityUtils.dp2px(context, 54);
        Log.i("zyc", "TransmitConversationAdapter路径:\n" + Build.VERSION.SDK_INT + "\n" + item.remoteFileUrl + "\n" + item.fileUrl + "\n" + item.fileName + "\n" + item.fileSize);
        // Below API 21, for a fileUrl without "http" in it, read and write URI grants on that path
        // are revoked before the thumbnail loads.
        if (Build.VERSION.SDK_INT < 21 && item.fileUrl != null && !item.fileUrl.contains("http")) {
            Log.i("zyc", "TransmitConversationAdapter动态权限");
            context.revokeUriPermission(Uri.parse(item.fileUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The local fileUrl is preferred; if it is null or empty the remote URL is loaded instead,
        // scaled to 44x54 dp and center-cropped.
        Glide.with(viewHolder.ivImage.getContext())
                .asBitmap()
                .load(item.fileUrl != null && !"".equals(item.fileUrl) ? item.fileUrl : item.remoteFileUrl)
                .apply(new RequestOptions()
                        .override(imageWidth, imageHeight)
                        .placeholder(R.drawable.shape_img_r4_bg)
                        .error(R.mipmap.image_load_failed)
                        .centerCrop())
                .into(viewHolder.ivImage);
        viewHolder.tvPhotoName.setText(item.fileName);
        viewHolder.tvPhotoSize.setText(FileUtils.formatFileSize(item.fileSize));
        boolean timeVisible;
        // position is an element index here, so element 0 always shows its time. createDateTime is
        // in seconds (multiplied by 1000 below): previous 1000 and current 1299 gives 299, header
        // hidden; current 1300 gives 300, header shown.
        if (position >= 1) {
            TransmitConversationItem preItem = getElement(position - 1);
            if ((item.createDateTime - preItem.createDateTime) < 300) {
                timeVisible = false;
            } else {
                timeVisible = true;
            }
        } else {
            timeVisible = true;
        }
        if (timeVisible) {
            viewHolder.tvTime.setVisibility(View.VISIBLE);
            viewHolder.tvTime.setText(DateUtils.getDiffTime(item.createDateTime * 1000L));
        } else {
            viewHolder.tvTime.setVisibility(View.GONE);
        }
        // Sent-entry status is checked in this order, so the first match wins: sendType 1 with
        // result 200 shows "delivered" even if transfering is set, sendType 0 with a remote URL
        // shows "uploaded", then a running transfer shows the progress bar, then 404 or any 5xx
        // shows the fail icon and retry, else every status view is hidden.
        if (!item.asReceiver) {
            if (item.sendType == 1 && item.result == 200) {
                viewHolder.pbUploadProgress.setVisibility(View.GONE);
                viewHolder.tvSendCompleted.setText(R.string.delivered);
                viewHolder.tvSendCompleted.setVisibility(View.VISIBLE);
                viewHolder.ivFail.setVisibility(View.GONE);
                viewHolder.tvRetryTransmit.setVisibility(View.GONE);
            } else if (item.sendType == 0 && item.remoteFileUrl != null && !item.remoteFileUrl.isEmpty()) {
                viewHolder.pbUploadProgress.setVisibility(View.GONE);
                viewHolder.tvSendCompleted.setText(R.string.uploaded);
                viewHolder.tvSendCompleted.setVisibility(View.VISIBLE);
                viewHolder.ivFail.setVisibility(View.GONE);
                viewHolder.tvRetryTransmit.setVisibility(View.GONE);
            } else if (item.transfering) {
                viewHolder.pbUploadProgress.setVisibility(View.VISIBLE);
                viewHolder.tvSendCompleted.setVisibility(View.GONE);
                viewHolder.ivFail.setVisibility(View.GONE);
                viewHolder.tvRetryTransmit.setVisibility(View.GONE);
            } else if (item.result == 404 || item.result >= 500) {
                viewHolder.tvSendCompleted.setVisibility(View.GONE);
                viewHolder.ivFail.setVisibility(View.VISIBLE);
                viewHolder.tvRetryTransmit.setVisibility(View.VISIBLE);
                viewHolder.pbUploadProgress.setVisibility(View.GONE);
            } else {
                viewHolder.tvSendCompleted.setVisibility(View.GONE);
                viewHolder.ivFail.setVisibility(View.GONE);
                viewHolder.tvRetryTransmit.setVisibility(View.GONE);
                viewHolder.pbUploadProgress.setVisibility(View.GONE);
            }
        } else {
            // Received entries have no delivered or uploaded state: a running transfer shows
            // progress, 404 or any 5xx shows the fail icon, and anything else shows "received".
            if (item.transfering) {
                viewHolder.pbUploadProgress.setVisibility(View.VISIBLE);
                viewHolder.tvSendCompleted.setVisibility(View.GONE);
                viewHolder.ivFail.setVisibility(View.GONE);
                viewHolder.tvRetryTransmit.setVisibility(View.GONE);
            } else if (item.result == 404 || item.result >= 500) {
                viewHolder.tvSendCompleted.setVisibility(View.GONE);
                viewHolder.ivFail.setVisibility(View.VISIBLE);
                viewHolder.pbUploadProgress.setVisibility(View.GONE);
            } else {
                viewHolder.pbUploadProgress.setVisibility(View.GONE);
                viewHolder.tvSendCompleted.setText(R.string.received);
                viewHolder.tvSendCompleted.setVisibility(View.VISIBLE);
                viewHolder.ivFail.setVisibility(View.GONE);
                viewHolder.tvRetryTransmit.setVisibility(View.GONE);
            }
        }
        // In edit mode a tap on the dummy view toggles the item in selectedItemSet and reports the
        // new state with the holder's current adapter position, which includes the header offset.
        if (editMode) {
            viewHolder.dummyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isItemSelected(item)) {
                        selectedItemSet.remove(item);
                        if (listener != null) {
                            listener.onCheckStateChange(item, viewHolder.getAdapterPosition(), false);
                        }
                    } else {
                        selectedItemSet.add(item);
                        if (listener != null) {
                            listener.onCheckStateChange(item, viewHolder.getAdapterPosition(), true);
                        }
                    }
                }
            });
        } else {
            // Outside edit mode the bubble, long press and retry callbacks report the element
            // index captured at bind time, without the header offset.
            viewHolder.llBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                }
            });
            viewHolder.llBubble.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(item, position, v);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            viewHolder.tvRetryTransmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemRetryTransmitClick(item, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are detected before any element lookup, so the index shift below only
        // applies to real entries.
        if (isUpFetchView(position)) {
            return 4097;
        }

        TransmitConversationItem item = getElement(position - getUpFetchViewCount());
        // Received entries use the peer layout, all others the sent layout.
        return item.asReceiver ? VIEW_TYPE_PEER : VIEW_TYPE_ME;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        // Leaving edit mode drops the selection but does not notify the list, so callers refresh
        // rows themselves.
        if (!editMode) {
            selectedItemSet.clear();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Returns the adapter's own set, so changes made by the caller change the selection directly.
     */
    public Set<TransmitConversationItem> getSelectedItemSet() {
        return selectedItemSet;
    }

    public void selectAllItem() {
        selectedItemSet.clear();
        // Selects every loaded element in list order, then redraws so each checkbox matches.
        selectedItemSet.addAll(items);
        notifyDataSetChanged();
    }

    public void clearSelectedItemSet() {
        selectedItemSet.clear();
        notifyDataSetChanged();
    }

    private boolean isItemSelected(TransmitConversationItem item) {
        return selectedItemSet.contains(item);
    }

    /**
     * onItemClick, onItemLongClick and onItemRetryTransmitClick receive element indices;
     * onCheckStateChange receives the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(TransmitConversationItem item, int position);

        void onItemLongClick(TransmitConversationItem item, int position, View view);

        void onItemRetryTransmitClick(TransmitConversationItem item, int position);

        void onCheckStateChange(TransmitConversationItem conversation, int position, boolean isChecked);
    }

    /**
     * Inner (non-static) holder used for both sent and received rows; its fields are set by the
     * binding class when the constructor runs.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_datetime)
        TextView tvTime;
        @BindView(R.id.cb_checkbox)
        CheckBox checkbox;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_photo_name)
        TextView tvPhotoName;
        @BindView(R.id.tv_photo_size)
        TextView tvPhotoSize;
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.item_bubble)
        LinearLayout llBubble;
        @BindView(R.id.tv_send_completed)
        TextView tvSendCompleted;
        @BindView(R.id.iv_fail)
        ImageView ivFail;
        @BindView(R.id.tv_retry_transmit)
        TextView tvRetryTransmit;
        @BindView(R.id.dummy_view)
        View dummyView;
        @BindView(R.id.upload_progress)
        ProgressBar pbUploadProgress;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
