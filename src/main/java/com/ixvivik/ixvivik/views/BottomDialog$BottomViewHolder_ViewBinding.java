/*
 * Fills a bottom dialog's holder with its title and two button text views, found by id with a type
 * check. The lookups are optional, so a missing id leaves the field null instead of throwing here.
 * BottomDialog.initWidget uses all three, so the layout must still provide them. unbind clears
 * them once.
 */
package com.ixvivik.ixvivik.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class BottomDialog$BottomViewHolder_ViewBinding implements Unbinder {
  private BottomDialog.BottomViewHolder target;

  public BottomDialog$BottomViewHolder_ViewBinding(BottomDialog.BottomViewHolder target,
      View source) {
    this.target = target;

    target.tvDialogBottomTitle = Utils.findOptionalViewAsType(source, R.id.tv_dialog_bottom_title, "field 'tvDialogBottomTitle'", TextView.class);
    target.tvDialogButton1 = Utils.findOptionalViewAsType(source, R.id.tv_dialog_button1, "field 'tvDialogButton1'", TextView.class);
    target.tvDialogButton2 = Utils.findOptionalViewAsType(source, R.id.tv_dialog_button2, "field 'tvDialogButton2'", TextView.class);
  }

  @Override
  public void unbind() {
    BottomDialog.BottomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogBottomTitle = null;
    target.tvDialogButton1 = null;
    target.tvDialogButton2 = null;
  }
}
