/*
 * Looks up the introduction EditText under the source view and stores it in the activity, then
 * clears that field on unbind. A second unbind throws.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class SetIntroductionActivity_ViewBinding implements Unbinder {
  private SetIntroductionActivity target;

  public SetIntroductionActivity_ViewBinding(SetIntroductionActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SetIntroductionActivity_ViewBinding(SetIntroductionActivity target, View source) {
    this.target = target;

    target.etIntroduction = Utils.findRequiredViewAsType(source, R.id.et_introduction, "field 'etIntroduction'", EditText.class);
  }

  @Override
  public void unbind() {
    SetIntroductionActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etIntroduction = null;
  }
}
