/*
 * Connects a ForgotPasswordActivity to the views in its layout and later removes those links. The
 * constructor looks up each required view by id under the source view and casts it into the
 * activity's matching field. The back icon, the get-code text, the two visibility icons and the
 * confirm button also get a debouncing click listener that forwards to the activity's onClick.
 * Those five clickable views are kept in private fields so unbind can detach their listeners.
 * unbind may run only once: it nulls the activity's view fields and listeners, and a second call
 * throws.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. The constructor sets it and unbind clears it, and unbind treats null as
   * the sign that bindings are already gone.
   */
  private ForgotPasswordActivity target;

  /**
   * Clickable views are stored only so unbind can remove their listeners. The edit texts need no
   * such field because no listener is attached to them.
   */
  private View view7f090108;

  private View view7f090269;

  private View view7f09013c;

  private View view7f09013d;

  private View view7f090070;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found. The content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails instead of returning null when the id is absent. The message names
    // the field and method so the failure can be traced.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090108 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a double tap
    // reaches onClick once. The view passed along lets onClick tell which control was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Editable fields are only looked up and cast, with no listener attached.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'tvGetVerificationCode' and method 'onClick'");
    target.tvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'tvGetVerificationCode'", TextView.class);
    view7f090269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility' and method 'onClick'");
    target.ivVisibility = Utils.castView(view, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
    view7f09013c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etPasswordAgain = Utils.findRequiredViewAsType(source, R.id.et_password_again, "field 'etPasswordAgain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_visibility_again, "field 'ivVisibilityAgain' and method 'onClick'");
    target.ivVisibilityAgain = Utils.castView(view, R.id.iv_visibility_again, "field 'ivVisibilityAgain'", ImageView.class);
    view7f09013d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    view7f090070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // Guards against a second unbind, after which target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etAccount = null;
    target.etVerificationCode = null;
    target.tvGetVerificationCode = null;
    target.etPassword = null;
    target.ivVisibility = null;
    target.etPasswordAgain = null;
    target.ivVisibilityAgain = null;
    target.btnConfirm = null;

    // Clearing each listener drops the anonymous listener's reference to the activity, so the
    // views no longer hold it.
    view7f090108.setOnClickListener(null);
    view7f090108 = null;
    view7f090269.setOnClickListener(null);
    view7f090269 = null;
    view7f09013c.setOnClickListener(null);
    view7f09013c = null;
    view7f09013d.setOnClickListener(null);
    view7f09013d = null;
    view7f090070.setOnClickListener(null);
    view7f090070 = null;
  }
}
