/*
 * Fills the fragment's list and empty-view fields from its root view by id, and clears them on
 * unbind.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class UserFansListFragment_ViewBinding implements Unbinder {
  private UserFansListFragment target;

  public UserFansListFragment_ViewBinding(UserFansListFragment target, View source) {
    this.target = target;

    // The required lookup fails with an exception when the layout has no view with this id or its
    // type does not match.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_fans, "field 'rv'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    UserFansListFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.emptyView = null;
  }
}
