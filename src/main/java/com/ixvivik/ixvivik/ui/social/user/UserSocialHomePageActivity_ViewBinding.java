/*
 * Binds the activity's album grid and empty-view fields to views found by id, and later clears
 * them. The one-argument constructor searches the activity's window decor view, while the
 * two-argument one searches any given root. Both views are required and must have the stated
 * types. unbind nulls the fields and throws IllegalStateException if it is called a second time.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class UserSocialHomePageActivity_ViewBinding implements Unbinder {
  private UserSocialHomePageActivity target;

  public UserSocialHomePageActivity_ViewBinding(UserSocialHomePageActivity target) {
    // The window decor view holds the whole content of the activity, so both ids are looked up
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  public UserSocialHomePageActivity_ViewBinding(UserSocialHomePageActivity target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_user, "field 'rv'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    UserSocialHomePageActivity target = this.target;
    // Clearing the target first means a repeated unbind call fails here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.emptyView = null;
  }
}
