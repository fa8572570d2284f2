/*
 * Fills the three row views of a UserFollowListAdapter.ViewHolder from the follow item layout by
 * id, and sets them back to null on unbind.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class UserFollowListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserFollowListAdapter.ViewHolder target;

  public UserFollowListAdapter$ViewHolder_ViewBinding(UserFollowListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The optional lookup leaves the field null rather than failing when the id is missing from
    // the layout.
    target.ivUserAvatar = Utils.findOptionalViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    target.tvUserName = Utils.findOptionalViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvFollow = Utils.findOptionalViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
  }

  @Override
  public void unbind() {
    UserFollowListAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserAvatar = null;
    target.tvUserName = null;
    target.tvFollow = null;
  }
}
