/*
 * Looks up each view of a conversation row inside the inflated source view and stores it in the
 * matching field of an ItemViewHolder, then nulls those fields again in unbind. Every lookup uses
 * ButterKnife's optional helper, which tolerates an id absent from the layout and leaves that
 * field null instead of failing. The row's holder constructor triggers this binding, and unbind
 * may run only once per binding.
 */
package com.ixvivik.ixvivik.ui.transmission;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class TransmitConversationAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. It is kept only so unbind can clear them, and it becomes null
   * once unbind has run.
   */
  private TransmitConversationAdapter.ItemViewHolder target;

  public TransmitConversationAdapter$ItemViewHolder_ViewBinding(
      TransmitConversationAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.tvTime = Utils.findOptionalViewAsType(source, R.id.tv_datetime, "field 'tvTime'", TextView.class);
    target.checkbox = Utils.findOptionalViewAsType(source, R.id.cb_checkbox, "field 'checkbox'", CheckBox.class);
    target.ivAvatar = Utils.findOptionalViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvPhotoName = Utils.findOptionalViewAsType(source, R.id.tv_photo_name, "field 'tvPhotoName'", TextView.class);
    target.tvPhotoSize = Utils.findOptionalViewAsType(source, R.id.tv_photo_size, "field 'tvPhotoSize'", TextView.class);
    target.ivImage = Utils.findOptionalViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.llBubble = Utils.findOptionalViewAsType(source, R.id.item_bubble, "field 'llBubble'", LinearLayout.class);
    target.tvSendCompleted = Utils.findOptionalViewAsType(source, R.id.tv_send_completed, "field 'tvSendCompleted'", TextView.class);
    target.ivFail = Utils.findOptionalViewAsType(source, R.id.iv_fail, "field 'ivFail'", ImageView.class);
    target.tvRetryTransmit = Utils.findOptionalViewAsType(source, R.id.tv_retry_transmit, "field 'tvRetryTransmit'", TextView.class);
    // dummyView is declared as a plain View, so findViewById needs no cast or type check.
    target.dummyView = source.findViewById(R.id.dummy_view);
    target.pbUploadProgress = Utils.findOptionalViewAsType(source, R.id.upload_progress, "field 'pbUploadProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TransmitConversationAdapter.ItemViewHolder target = this.target;
    // A second call to unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the check above.
    this.target = null;

    target.tvTime = null;
    target.checkbox = null;
    target.ivAvatar = null;
    target.tvPhotoName = null;
    target.tvPhotoSize = null;
    target.ivImage = null;
    target.llBubble = null;
    target.tvSendCompleted = null;
    target.ivFail = null;
    target.tvRetryTransmit = null;
    target.dummyView = null;
    target.pbUploadProgress = null;
  }
}
