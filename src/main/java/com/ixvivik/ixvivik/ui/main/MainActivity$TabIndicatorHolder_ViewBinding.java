/*
 * Binds a TabIndicatorHolder's name text and icon image to the views inside one inflated tab
 * indicator, and unbind releases them again.
 */
package com.ixvivik.ixvivik.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class MainActivity$TabIndicatorHolder_ViewBinding implements Unbinder {
  private MainActivity.TabIndicatorHolder target;

  /**
   * Both views must exist in source with the expected types, or findRequiredViewAsType fails while
   * the binding is being built.
   */
  public MainActivity$TabIndicatorHolder_ViewBinding(MainActivity.TabIndicatorHolder target, View source) {
    this.target = target;

    target.tabName = Utils.findRequiredViewAsType(source, R.id.tab_name, "field 'tabName'", TextView.class);
    target.tabIcon = Utils.findRequiredViewAsType(source, R.id.tab_icon, "field 'tabIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity.TabIndicatorHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabName = null;
    target.tabIcon = null;
  }
}
