/*
 * Shows conversation records as rows with an avatar, peer name, relative time and a short
 * description, and tracks which records are picked in edit mode. On each bind, editMode decides
 * the row's behaviour. In edit mode the row shows a checkbox and dummyView taps toggle selection;
 * otherwise a row tap goes to onRecordClick. selectedItemSet is the shared selection state:
 * dummyView taps, selectAllItem and clearSelectedItemSet change it, and binding reads it to tick
 * boxes. setEditMode only stores the flag, so rows already on screen keep their look until they
 * are bound again.
 */
package com.ixvivik.ixvivik.ui.transmission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.base.BaseAdapter;
import com.ixvivik.ixvivik.utils.DateUtils;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashSet;
import java.util.Set;

public class TransmitRecordListAdapter extends BaseAdapter<TransmitConversationItem, RecyclerView.ViewHolder> {

    private Context context;

    private boolean editMode;

    private OnRecordClickListener listener;

    /**
     * LinkedHashSet keeps picks in the order they were added, and membership depends on
     * TransmitConversationItem's equals and hashCode.
     */
    private Set<TransmitConversationItem> selectedItemSet;

    public TransmitRecordListAdapter(Context context) {
        super(context);
        this.context = context;
        this.selectedItemSet = new LinkedHashSet<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transmission_record_item, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns a RecordViewHolder for every viewType.
        RecordViewHolder viewHolder = (RecordViewHolder) holder;
        final TransmitConversationItem item = getElement(position);

        // The checked state is set only in edit mode; outside it the box is hidden, so a stale
        // checked state from a recycled row cannot show.
        viewHolder.checkbox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            viewHolder.checkbox.setChecked(isItemSelected(item));
        }
        // dummyView shows only in edit mode, where it receives the selection taps.
        viewHolder.dummyView.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // The avatar is loaded at 48dp square, center-cropped and made circular, with the default
        // avatar shown until loading finishes.
        int avatarSize = DensityUtils.dp2px(context, 48.0f);
        Picasso.with(context)
                .load(item.avatar)
                .placeholder(R.mipmap.avatar_default)
                .resize(avatarSize, avatarSize)
                .centerCrop()
                .transform(new PicassoCircleTransformation(0))
                .into(viewHolder.ivAvatar);

        viewHolder.tvUserName.setText(item.peerName);
        // Multiplying by 1000L turns a seconds value into the milliseconds getDiffTime expects,
        // and does the arithmetic in long.
        viewHolder.tvTime.setText(DateUtils.getDiffTime(item.createDateTime * 1000L));
        // A received item names the peer and a sent one names the current user's nickname, both
        // followed by the same fixed bracketed label.
        viewHolder.tvRecordDesc.setText(item.asReceiver ? String.format("%s:[图片]", item.peerName) : String.format("%s:[图片]", ClientUserManager.getInstance().getCurrentUser().nickName));

        if (editMode) {
            // The toggle only changes selectedItemSet and reports the new state; the checkbox is
            // not touched here and picks up the state the next time the row is bound.
            viewHolder.dummyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isItemSelected(item)) {
                        selectedItemSet.remove(item);
                        if (listener != null) {
                            listener.onCheckStateChange(item, position, false);
                        }
                    } else {
                        selectedItemSet.add(item);
                        if (listener != null) {
                            listener.onCheckStateChange(item, position, true);
                        }
                    }
                }
            });
        } else {
            // Outside edit mode a row tap only forwards the item and its position, and selection
            // is left unchanged.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecordClick(item, position);
                    }
                }
            });
        }
    }

    /**
     * Each field is filled by ButterKnife.bind from the view id in its annotation when the holder
     * is created.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cb_checkbox)
        CheckBox checkbox;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_recode_desc)
        TextView tvRecordDesc;
        @BindView(R.id.dummy_view)
        View dummyView;

        public RecordViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The live set is returned, not a copy, so changes made by a caller also change which rows
     * bind as checked.
     */
    public Set<TransmitConversationItem> getSelectedItemSet() {
        return selectedItemSet;
    }

    /**
     * Clearing first leaves the set holding exactly the adapter's current items, and then every
     * row is redrawn.
     */
    public void selectAllItem() {
        this.selectedItemSet.clear();
        this.selectedItemSet.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the selection and redraws every row; edit mode stays as it was.
     */
    public void clearSelectedItemSet() {
        this.selectedItemSet.clear();
        notifyDataSetChanged();
    }

    private boolean isItemSelected(TransmitConversationItem item) {
        return selectedItemSet.contains(item);
    }

    /**
     * onCheckStateChange receives checked true when a tap added the item and false when it removed
     * it.
     */
    public interface OnRecordClickListener {

        void onRecordClick(TransmitConversationItem item, int position);

        void onCheckStateChange(TransmitConversationItem item, int position, boolean checked);

    }
}
