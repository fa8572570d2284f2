/*
 * Connects ChangePasswordActivity's annotated fields to the views with matching ids under a root
 * view. The four clickable views, the eye icons, the confirm button and the code button, forward
 * clicks to target.onClick through a debouncing listener. unbind reverses all of this once: it
 * nulls the fields and detaches those listeners.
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

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind, which also serves as the marker that
   * bindings were already cleared.
   */
  private ChangePasswordActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener without looking it up again.
   */
  private View view2131296873;

  private View view2131296572;

  private View view2131296573;

  private View view2131296368;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field, and it appears in the error raised when the view is
    // missing or has another type.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility' and method 'onClick'");
    target.ivVisibility = Utils.castView(view, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
    view2131296572 = view;
    // The DebouncingOnClickListener suppresses rapid repeat clicks before handing the view on to
    // the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etPasswordAgain = Utils.findRequiredViewAsType(source, R.id.et_password_again, "field 'etPasswordAgain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_visibility_again, "field 'ivVisibilityAgain' and method 'onClick'");
    target.ivVisibilityAgain = Utils.castView(view, R.id.iv_visibility_again, "field 'ivVisibilityAgain'", ImageView.class);
    view2131296573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvSwitch and the text fields are bound only as fields and get no click listener.
    target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    view2131296368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'tvGetVerificationCode' and method 'onClick'");
    target.tvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'tvGetVerificationCode'", TextView.class);
    view2131296873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second call to unbind throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPassword = null;
    target.ivVisibility = null;
    target.etPasswordAgain = null;
    target.ivVisibilityAgain = null;
    target.tvSwitch = null;
    target.btnConfirm = null;
    target.etAccount = null;
    target.etVerificationCode = null;
    target.tvGetVerificationCode = null;

    // Removing the listeners stops the views from keeping a reference back to the activity.
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
    view2131296573.setOnClickListener(null);
    view2131296573 = null;
    view2131296368.setOnClickListener(null);
    view2131296368 = null;
    view2131296873.setOnClickListener(null);
    view2131296873 = null;
  }
}
