/*
 * Looks up each view of a record row by id, stores it in the matching field of a RecordViewHolder,
 * and sets those fields back to null when unbind is called. The constructor fills the fields, and
 * unbind can succeed only once per instance.
 */
package com.ixvivik.ixvivik.ui.transmission;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class TransmitRecordListAdapter$RecordViewHolder_ViewBinding implements Unbinder {
  private TransmitRecordListAdapter.RecordViewHolder target;

  public TransmitRecordListAdapter$RecordViewHolder_ViewBinding(TransmitRecordListAdapter.RecordViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view has the wrong type, so a
    // row layout missing any of these ids fails here.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.cb_checkbox, "field 'checkbox'", CheckBox.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvRecordDesc = Utils.findRequiredViewAsType(source, R.id.tv_recode_desc, "field 'tvRecordDesc'", TextView.class);
    // dummyView is kept as a plain View, so its lookup has no type check.
    target.dummyView = Utils.findRequiredView(source, R.id.dummy_view, "field 'dummyView'");
  }

  @Override
  public void unbind() {
    TransmitRecordListAdapter.RecordViewHolder target = this.target;
    // target is cleared before the fields are, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvTime = null;
    target.tvRecordDesc = null;
    target.dummyView = null;
  }
}
