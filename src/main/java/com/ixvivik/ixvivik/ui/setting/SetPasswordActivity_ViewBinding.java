/*
 * Binds the password fields, the two visibility icons, the switch text and the confirm button into
 * a SetPasswordActivity. The constructor looks up each view by id under the source view and casts
 * it into the activity's field. The two icons and the confirm button also get a debouncing
 * listener that forwards to onClick. Those three views are kept in private fields so unbind can
 * detach their listeners. unbind nulls every bound field and throws if it runs twice.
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

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  /**
   * Stores the three clickable views only so unbind can remove their listeners. The other views
   * get no listener and no field here.
   */
  private View view7f090070;

  private View view7f09013c;

  private View view7f09013d;

  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // findRequiredView fails when the id is missing instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility' and method 'onClick'");
    target.ivVisibility = Utils.castView(view, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
    view7f09013c = view;
    // Debouncing stops a rapid double tap from running onClick twice. The forwarded view lets
    // onClick tell the controls apart by id.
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
    // tvSwitch is only looked up and cast; no listener is attached.
    target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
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
    SetPasswordActivity target = this.target;
    // A null target marks bindings as already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPassword = null;
    target.ivVisibility = null;
    target.etPasswordAgain = null;
    target.ivVisibilityAgain = null;
    target.tvSwitch = null;
    target.btnConfirm = null;

    // Detaching each listener releases its reference to the activity before the stored view is
    // dropped.
    view7f09013c.setOnClickListener(null);
    view7f09013c = null;
    view7f09013d.setOnClickListener(null);
    view7f09013d = null;
    view7f090070.setOnClickListener(null);
    view7f090070 = null;
  }
}
