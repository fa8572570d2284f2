/*
 * Looks up six views of the home screen by id in the fragment's root view and assigns them to
 * HomeFragment's fields. Clicks on the banner layout are routed to HomeFragment.onClick. Every
 * lookup uses the required form, so a layout missing any of these ids fails at bind time instead
 * of leaving a null field. unbind clears the fields, detaches the click listener and may run only
 * once.
 */
package com.ixvivik.ixvivik.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixvivik.ixvivik.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept so that unbind can remove the click listener it set, after the fragment's own field has
   * already been cleared.
   */
  private View rlCreativeCompetitionClickView;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.ivCreativeCompetition = Utils.findRequiredViewAsType(source, R.id.iv_creative_competition, "field 'ivCreativeCompetition'", ImageView.class);
    target.tvCcTitle = Utils.findRequiredViewAsType(source, R.id.tv_cc_title, "field 'tvCcTitle'", TextView.class);
    target.tvCcDesc = Utils.findRequiredViewAsType(source, R.id.tv_cc_desc, "field 'tvCcDesc'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
    View view = Utils.findRequiredView(source, R.id.rl_creative_competition, "field 'rlCreativeCompetition' and method 'onClick'");
    target.rlCreativeCompetition = Utils.castView(view, R.id.rl_creative_competition, "field 'rlCreativeCompetition'", RelativeLayout.class);
    rlCreativeCompetitionClickView = view;
    // The debouncing listener drops taps that come too soon after the previous one, so a quick
    // double tap does not open the competition screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call fails at the check above.
    this.target = null;

    target.ivCreativeCompetition = null;
    target.tvCcTitle = null;
    target.tvCcDesc = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.rlCreativeCompetition = null;

    rlCreativeCompetitionClickView.setOnClickListener(null);
    rlCreativeCompetitionClickView = null;
  }
}
