/*
 * Connects MainActivity's tab host, tab container and scan button fields to views in the source
 * view, forwards scan clicks to onScanBtnClick through a debouncing listener and loads the tab
 * name array. unbind clears these fields and detaches the listener, and a second call throws.
 */
package com.ixvivik.ixvivik.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.views.FragmentTabHost;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131296564;

  public MainActivity_ViewBinding(MainActivity target) {
    // When only the activity is given, its window's decor view is the root searched for the views.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mFragmentTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mFragmentTabHost'", FragmentTabHost.class);
    target.tabContainer = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'tabContainer'", FrameLayout.class);
    // The scan view is found once and serves as both the ivScan field and the click target. It is
    // kept in view2131296564 so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onScanBtnClick'");
    target.ivScan = Utils.castView(view, R.id.iv_scan, "field 'ivScan'", RelativeLayout.class);
    view2131296564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanBtnClick(p0);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The tab names are read as a string array from the context's resources, not from a view.
    target.mTabNameArray = res.getStringArray(R.array.main_tab_name);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragmentTabHost = null;
    target.tabContainer = null;
    target.ivScan = null;

    view2131296564.setOnClickListener(null);
    view2131296564 = null;
  }
}
