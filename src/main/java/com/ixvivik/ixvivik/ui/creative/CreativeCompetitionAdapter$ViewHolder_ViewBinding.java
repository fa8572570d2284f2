/*
 * Wires the view fields of a CreativeCompetitionAdapter.ViewHolder to child views of one grid
 * item, looked up by resource id, and later releases them. The constructor fills every field from
 * source; unbind nulls those same fields and may run only once per binding.
 */
package com.ixvivik.ixvivik.ui.creative;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class CreativeCompetitionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled; setting it to null in unbind marks this binding as cleared.
   */
  private CreativeCompetitionAdapter.ViewHolder target;

  public CreativeCompetitionAdapter$ViewHolder_ViewBinding(CreativeCompetitionAdapter.ViewHolder target, View source) {
    this.target = target;

    // An optional lookup leaves the field null when the id is absent from the layout, but fails if
    // the found view is not the requested class.
    target.cover = Utils.findOptionalViewAsType(source, R.id.iv_album_cover, "field 'cover'", ImageView.class);
    target.photoCount = Utils.findOptionalViewAsType(source, R.id.tv_photo_count, "field 'photoCount'", TextView.class);
    target.multiPhoto = Utils.findOptionalViewAsType(source, R.id.iv_multi_photo, "field 'multiPhoto'", ImageView.class);
    target.albumName = Utils.findOptionalViewAsType(source, R.id.tv_album_name, "field 'albumName'", TextView.class);
    // Declared as a plain View, so no type check is needed and findViewById is enough.
    target.divider = source.findViewById(R.id.divider);
    target.albumDesc = Utils.findOptionalViewAsType(source, R.id.tv_album_desc, "field 'albumDesc'", TextView.class);
    target.userAvatar = Utils.findOptionalViewAsType(source, R.id.iv_user_avatar, "field 'userAvatar'", ImageView.class);
    target.userName = Utils.findOptionalViewAsType(source, R.id.tv_user_name, "field 'userName'", TextView.class);
    target.ivLike = Utils.findOptionalViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.likeCount = Utils.findOptionalViewAsType(source, R.id.tv_like_count, "field 'likeCount'", TextView.class);
  }

  @Override
  public void unbind() {
    CreativeCompetitionAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.photoCount = null;
    target.multiPhoto = null;
    target.albumName = null;
    target.divider = null;
    target.albumDesc = null;
    target.userAvatar = null;
    target.userName = null;
    target.ivLike = null;
    target.likeCount = null;
  }
}
