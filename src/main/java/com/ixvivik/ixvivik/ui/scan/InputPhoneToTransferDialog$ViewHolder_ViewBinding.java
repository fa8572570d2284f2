/*
 * Binds the phone-input field, the confirm and cancel buttons and the error prompt of the transfer
 * dialog into its ViewHolder by resource id, and nulls them on unbind. A missing or wrongly typed
 * view fails at construction. Because the target is cleared first, unbinding a second time throws
 * IllegalStateException instead of running again.
 */
package com.ixvivik.ixvivik.ui.scan;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class InputPhoneToTransferDialog$ViewHolder_ViewBinding implements Unbinder {
  private InputPhoneToTransferDialog.ViewHolder target;

  public InputPhoneToTransferDialog$ViewHolder_ViewBinding(
      InputPhoneToTransferDialog.ViewHolder target, View source) {
    this.target = target;

    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", EditText.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'tvConfirm'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'tvCancel'", TextView.class);
    target.tvPhoneNumErrorPrompt = Utils.findRequiredViewAsType(source, R.id.tv_phone_num_error, "field 'tvPhoneNumErrorPrompt'", TextView.class);
  }

  @Override
  public void unbind() {
    InputPhoneToTransferDialog.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNum = null;
    target.tvConfirm = null;
    target.tvCancel = null;
    target.tvPhoneNumErrorPrompt = null;
  }
}
