/*
 * Fills the tab strip and pager fields of CreativeCompetitionActivity from its layout and clears
 * them on unbind.
 */
package com.ixvivik.ixvivik.ui.creative;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixvivik.ixvivik.R;

public class CreativeCompetitionActivity_ViewBinding implements Unbinder {
  private CreativeCompetitionActivity target;

  @UiThread
  public CreativeCompetitionActivity_ViewBinding(CreativeCompetitionActivity target) {
    // When no root is given, the window's decor view is searched, since it holds the whole content
    // layout set from getLayoutId.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreativeCompetitionActivity_ViewBinding(CreativeCompetitionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or has the wrong type, so a missing
    // view fails when binding instead of as a later null.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
  }

  @Override
  public void unbind() {
    CreativeCompetitionActivity target = this.target;
    // Guards against unbinding twice; target is nulled before the fields, so the binding no longer
    // holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
