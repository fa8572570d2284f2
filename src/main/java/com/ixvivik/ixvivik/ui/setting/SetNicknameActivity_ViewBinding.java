/*
 * Binds the nickname EditText and the clear icon into a SetNicknameActivity and routes taps on the
 * icon to the activity's onClick through a debouncing listener. The icon is also kept in a private
 * field so unbind can detach that listener. unbind nulls both activity fields and throws if called
 * twice.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class SetNicknameActivity_ViewBinding implements Unbinder {
  private SetNicknameActivity target;

  /**
   * Held only so unbind can remove the clear icon's click listener.
   */
  private View view7f09010a;

  public SetNicknameActivity_ViewBinding(SetNicknameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetNicknameActivity_ViewBinding(final SetNicknameActivity target, View source) {
    this.target = target;

    View view;
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    view7f09010a = view;
    // The debouncing listener passes the tapped view along, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetNicknameActivity target = this.target;
    // A null target means bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNickname = null;
    target.ivClear = null;

    // Removing the listener drops its reference to the activity.
    view7f09010a.setOnClickListener(null);
    view7f09010a = null;
  }
}
