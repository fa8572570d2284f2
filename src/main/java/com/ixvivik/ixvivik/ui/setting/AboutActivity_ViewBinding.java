/*
 * Wires AboutActivity's annotated fields to views in its window and sends clicks on the
 * detect-updates row to its onClick; unbind reverses this and may be called only once.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View llDetectUpdatesView;

  /**
   * Binds against the activity's decor view, so the layout must already be set, or the required
   * lookups below throw.
   */
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and names the field
    // in the message.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvDetectUpdates = Utils.findRequiredViewAsType(source, R.id.tv_detect_updates, "field 'tvDetectUpdates'", TextView.class);
    target.tvDetectUpdatesResult = Utils.findRequiredViewAsType(source, R.id.tv_detect_updates_result, "field 'tvDetectUpdatesResult'", TextView.class);
    target.llDetectUpdatesResult = Utils.findRequiredViewAsType(source, R.id.ll_detect_updates_result, "field 'llDetectUpdatesResult'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_detect_updates, "field 'llDetectUpdates' and method 'onClick'");
    target.llDetectUpdates = Utils.castView(view, R.id.ll_detect_updates, "field 'llDetectUpdates'", LinearLayout.class);
    // The row view is kept so unbind can remove its listener; the debouncing listener drops rapid
    // repeat clicks.
    llDetectUpdatesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind fails here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
    target.tvDetectUpdates = null;
    target.tvDetectUpdatesResult = null;
    target.llDetectUpdatesResult = null;
    target.llDetectUpdates = null;

    llDetectUpdatesView.setOnClickListener(null);
    llDetectUpdatesView = null;
  }
}
