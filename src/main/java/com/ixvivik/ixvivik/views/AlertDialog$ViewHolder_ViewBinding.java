/*
 * Fills an alert dialog's view holder from the given root view: four text views by id with type
 * checks, and a divider as a plain view. All lookups are required, so a missing id throws in the
 * constructor. unbind clears the five fields and throws if called a second time.
 */
package com.ixvivik.ixvivik.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class AlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private AlertDialog.ViewHolder target;

  public AlertDialog$ViewHolder_ViewBinding(AlertDialog.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title_text, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.dialog_detail_text, "field 'tvDetail'", TextView.class);
    target.btnNegative = Utils.findRequiredViewAsType(source, R.id.dialog_btn_negative, "field 'btnNegative'", TextView.class);
    target.btnPositive = Utils.findRequiredViewAsType(source, R.id.dialog_btn_positive, "field 'btnPositive'", TextView.class);
    // The divider is bound as a bare View, so no type check is made for it.
    target.btnDivider = Utils.findRequiredView(source, R.id.btn_divider, "field 'btnDivider'");
  }

  @Override
  public void unbind() {
    AlertDialog.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDetail = null;
    target.btnNegative = null;
    target.btnPositive = null;
    target.btnDivider = null;
  }
}
