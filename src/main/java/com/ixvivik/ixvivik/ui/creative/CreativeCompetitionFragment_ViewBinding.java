/*
 * Binds CreativeCompetitionFragment's view fields and click handlers to views in an inflated
 * layout. The constructor looks up each id in source, casts it into the target's fields, and
 * attaches debounced click listeners that forward to onLoginBtnClick and onRefreshBtnClick.
 * unbind() nulls those fields and removes the listeners. The fragment gets this binding from
 * ButterKnife.bind in onCreateView and calls unbind() in onDestroyView.
 */
package com.ixvivik.ixvivik.ui.creative;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class CreativeCompetitionFragment_ViewBinding implements Unbinder {
  private CreativeCompetitionFragment target;

  /**
   * Kept only so unbind() can remove its click listener after the target field is cleared.
   */
  private View loginBtnView;

  private View refreshBtnView;

  @UiThread
  public CreativeCompetitionFragment_ViewBinding(final CreativeCompetitionFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or has another type, naming the field in
    // the message.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
    target.emptyViewNeedLogin = Utils.findRequiredViewAsType(source, R.id.empty_view_need_login, "field 'emptyViewNeedLogin'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'loginBtn' and method 'onLoginBtnClick'");
    target.loginBtn = Utils.castView(view, R.id.btn_login, "field 'loginBtn'", TextView.class);
    loginBtnView = view;
    // The debouncing listener ignores repeated taps that arrive before the first click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginBtnClick(p0);
      }
    });
    target.emptyViewNetworkNotConnected = Utils.findRequiredViewAsType(source, R.id.empty_view_network_not_connected, "field 'emptyViewNetworkNotConnected'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'refreshBtn' and method 'onRefreshBtnClick'");
    target.refreshBtn = Utils.castView(view, R.id.btn_refresh, "field 'refreshBtn'", TextView.class);
    refreshBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreativeCompetitionFragment target = this.target;
    // A second unbind() on the same binding throws; the fragment gets a new binding from each
    // onCreateView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
    target.emptyViewNeedLogin = null;
    target.loginBtn = null;
    target.emptyViewNetworkNotConnected = null;
    target.refreshBtn = null;

    // Listeners are removed so the views no longer hold a reference to the fragment.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    refreshBtnView.setOnClickListener(null);
    refreshBtnView = null;
  }
}
