/*
 * Binds the fragment's list and empty-view fields to views found by id under the given root, and
 * later clears them. The constructor requires both views to be present and of the stated types.
 * unbind nulls both fields and may run only once: a second call throws IllegalStateException.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class UserFollowListFragment_ViewBinding implements Unbinder {
  private UserFollowListFragment target;

  public UserFollowListFragment_ViewBinding(UserFollowListFragment target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_follows, "field 'rv'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    UserFollowListFragment target = this.target;
    // The target is cleared before the fields are, so any later unbind call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.emptyView = null;
  }
}
