/*
 * Attaches the six views of a collected photo card to the holder's fields: thumbnail, description,
 * owner avatar, owner name, like icon and like count. Unbind sets all six back to null.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class MyCollectionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyCollectionListAdapter.ViewHolder target;

  public MyCollectionListAdapter$ViewHolder_ViewBinding(MyCollectionListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is optional, so a card layout without one of these ids leaves that field null
    // rather than failing.
    target.thumbnail = Utils.findOptionalViewAsType(source, R.id.iv_thumbnail, "field 'thumbnail'", ImageView.class);
    target.photoDesc = Utils.findOptionalViewAsType(source, R.id.tv_photo_desc, "field 'photoDesc'", TextView.class);
    target.userAvatar = Utils.findOptionalViewAsType(source, R.id.iv_user_avatar, "field 'userAvatar'", ImageView.class);
    target.userName = Utils.findOptionalViewAsType(source, R.id.tv_user_name, "field 'userName'", TextView.class);
    target.ivLike = Utils.findOptionalViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.likeCount = Utils.findOptionalViewAsType(source, R.id.tv_like_count, "field 'likeCount'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCollectionListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call drops the target reference before it clears
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.photoDesc = null;
    target.userAvatar = null;
    target.userName = null;
    target.ivLike = null;
    target.likeCount = null;
  }
}
