/*
 * Looks up the three views of an InputViewHolder in an inflated layout by id and stores them on
 * the holder, then clears those same fields when unbound. The holder is held in target only
 * between construction and the single allowed unbind call, and a second call throws.
 */
package com.ixvivik.ixvivik.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class InputDialog$InputViewHolder_ViewBinding implements Unbinder {
  private InputDialog.InputViewHolder target;

  public InputDialog$InputViewHolder_ViewBinding(InputDialog.InputViewHolder target, View source) {
    this.target = target;

    // Optional lookups: a layout without one of these ids leaves that field null instead of
    // failing.
    target.llInputSend = Utils.findOptionalViewAsType(source, R.id.ll_input_send, "field 'llInputSend'", LinearLayout.class);
    target.etInputContent = Utils.findOptionalViewAsType(source, R.id.et_input_content, "field 'etInputContent'", EditText.class);
    target.ivInputSend = Utils.findOptionalViewAsType(source, R.id.iv_input_send, "field 'ivInputSend'", ImageView.class);
  }

  @Override
  public void unbind() {
    InputDialog.InputViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llInputSend = null;
    target.etInputContent = null;
    target.ivInputSend = null;
  }
}
