/*
 * Binds the fragment's view fields and its two button click handlers to views found by id under a
 * given root, and clears all of them on unbind.
 */
package com.ixvivik.ixvivik.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class CategorySocialAlbumsFragment_ViewBinding implements Unbinder {
  private CategorySocialAlbumsFragment target;

  private View loginBtnView;

  private View refreshBtnView;

  public CategorySocialAlbumsFragment_ViewBinding(final CategorySocialAlbumsFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
    target.emptyViewNeedLogin = Utils.findRequiredViewAsType(source, R.id.empty_view_need_login, "field 'emptyViewNeedLogin'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'loginBtn' and method 'onLoginBtnClick'");
    target.loginBtn = Utils.castView(view, R.id.btn_login, "field 'loginBtn'", TextView.class);
    loginBtnView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginBtnClick(clicked);
      }
    });
    target.emptyViewNetworkNotConnected = Utils.findRequiredViewAsType(source, R.id.empty_view_network_not_connected, "field 'emptyViewNetworkNotConnected'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'refreshBtn' and method 'onRefreshBtnClick'");
    target.refreshBtn = Utils.castView(view, R.id.btn_refresh, "field 'refreshBtn'", TextView.class);
    refreshBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRefreshBtnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CategorySocialAlbumsFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
    target.emptyViewNeedLogin = null;
    target.loginBtn = null;
    target.emptyViewNetworkNotConnected = null;
    target.refreshBtn = null;

    // Listeners are removed so the button views no longer hold a reference to the fragment.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    refreshBtnView.setOnClickListener(null);
    refreshBtnView = null;
  }
}
