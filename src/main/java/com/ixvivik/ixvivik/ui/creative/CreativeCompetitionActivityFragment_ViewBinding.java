/*
 * Connects the two @BindView fields of CreativeCompetitionActivityFragment to views found by id
 * under a given root view, and clears them again. The constructor does the lookups, and unbind
 * nulls the fields and the target reference.
 */
package com.ixvivik.ixvivik.ui.creative;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixvivik.ixvivik.R;

public class CreativeCompetitionActivityFragment_ViewBinding implements Unbinder {
  private CreativeCompetitionActivityFragment target;

  @UiThread
  public CreativeCompetitionActivityFragment_ViewBinding(
      CreativeCompetitionActivityFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has the wrong type; the quoted
    // string names the field in that error.
    target.viewPagerChild = Utils.findRequiredViewAsType(source, R.id.child_view_pager, "field 'viewPagerChild'", ViewPager.class);
    target.tabLayoutChild = Utils.findRequiredViewAsType(source, R.id.child_tab_layout, "field 'tabLayoutChild'", SlidingTabLayout.class);
  }

  @Override
  public void unbind() {
    CreativeCompetitionActivityFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerChild = null;
    target.tabLayoutChild = null;
  }
}
