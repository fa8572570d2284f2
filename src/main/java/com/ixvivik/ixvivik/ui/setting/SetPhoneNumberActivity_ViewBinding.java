/*
 * Binds SetPhoneNumberActivity's annotated fields to views in the given root and sends clicks on
 * the code and confirm views to its onClick. The constructor looks up each view by id and fails if
 * a view is missing or has the wrong type. It keeps the two clickable views so that unbind can
 * detach their listeners. unbind clears every field and may be called only once.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class SetPhoneNumberActivity_ViewBinding implements Unbinder {
  private SetPhoneNumberActivity target;

  private View tvGetVerificationCodeClickView;

  private View btnConfirmClickView;

  @UiThread
  public SetPhoneNumberActivity_ViewBinding(SetPhoneNumberActivity target) {
    // This form searches from the window's decor view, so it needs the content view to be set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPhoneNumberActivity_ViewBinding(final SetPhoneNumberActivity target, View source) {
    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", EditText.class);
    // One lookup serves both the field and the click listener; the description string names both
    // in its error message.
    view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'tvGetVerificationCode' and method 'onClick'");
    target.tvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'tvGetVerificationCode'", TextView.class);
    // Kept only so that unbind can remove the listener later.
    tvGetVerificationCodeClickView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, which reduces double taps on the code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    btnConfirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SetPhoneNumberActivity target = this.target;
    // A null target means the bindings were already released, so a second call throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etVerificationCode = null;
    target.tvGetVerificationCode = null;
    target.tvSwitch = null;
    target.btnConfirm = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, which capture
    // the activity.
    tvGetVerificationCodeClickView.setOnClickListener(null);
    tvGetVerificationCodeClickView = null;
    btnConfirmClickView.setOnClickListener(null);
    btnConfirmClickView = null;
  }
}
