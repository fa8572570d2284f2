/*
 * Looks up the QR image, the hint text and the close icon of a MyQrCodeViewHolder in an inflated
 * layout and assigns them to the holder, then nulls the same three fields on unbind.
 */
package com.ixvivik.ixvivik.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class MyQrCodeDialog$MyQrCodeViewHolder_ViewBinding implements Unbinder {
  private MyQrCodeDialog.MyQrCodeViewHolder target;

  public MyQrCodeDialog$MyQrCodeViewHolder_ViewBinding(MyQrCodeDialog.MyQrCodeViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout lacks its id.
    target.ivMyQrCode = Utils.findOptionalViewAsType(source, R.id.iv_my_qr_code, "field 'ivMyQrCode'", ImageView.class);
    target.tvMyQrCodeHint = Utils.findOptionalViewAsType(source, R.id.tv_my_qr_code_hint, "field 'tvMyQrCodeHint'", TextView.class);
    target.ivDialogClose = Utils.findOptionalViewAsType(source, R.id.iv_dialog_close, "field 'ivDialogClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyQrCodeDialog.MyQrCodeViewHolder target = this.target;
    // Clearing target first makes any later unbind call throw on the line above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMyQrCode = null;
    target.tvMyQrCodeHint = null;
    target.ivDialogClose = null;
  }
}
