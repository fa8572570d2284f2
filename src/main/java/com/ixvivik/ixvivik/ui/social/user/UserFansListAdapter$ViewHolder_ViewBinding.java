/*
 * Fills the three row views of a UserFansListAdapter.ViewHolder from its item layout by id, and
 * clears them again on unbind. The ViewHolder constructor creates it through ButterKnife.bind.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class UserFansListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserFansListAdapter.ViewHolder target;

  public UserFansListAdapter$ViewHolder_ViewBinding(UserFansListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The optional lookup leaves a field null when the layout has no view with that id, instead of
    // failing.
    target.ivUserAvatar = Utils.findOptionalViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    target.tvUserName = Utils.findOptionalViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvFollow = Utils.findOptionalViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
  }

  @Override
  public void unbind() {
    UserFansListAdapter.ViewHolder target = this.target;
    // Unbinding a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserAvatar = null;
    target.tvUserName = null;
    target.tvFollow = null;
  }
}
