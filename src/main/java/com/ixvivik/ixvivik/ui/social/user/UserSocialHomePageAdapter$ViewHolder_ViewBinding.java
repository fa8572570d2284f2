/*
 * Binds the album card views of an adapter row holder to its fields by id, and later clears them.
 * The constructor fills each field from the given item view. unbind nulls the fields again and can
 * succeed only once per binding.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.views.RoundedSquareImageView;

public class UserSocialHomePageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserSocialHomePageAdapter.ViewHolder target;

  public UserSocialHomePageAdapter$ViewHolder_ViewBinding(UserSocialHomePageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups leave a field null when the item view has no view with that id, instead of
    // throwing.
    target.cardView = Utils.findOptionalViewAsType(source, R.id.card_social_album, "field 'cardView'", CardView.class);
    target.cover = Utils.findOptionalViewAsType(source, R.id.iv_album_cover, "field 'cover'", RoundedSquareImageView.class);
    target.name = Utils.findOptionalViewAsType(source, R.id.tv_album_name, "field 'name'", TextView.class);
    target.photoCount = Utils.findOptionalViewAsType(source, R.id.tv_photo_count, "field 'photoCount'", TextView.class);
    target.desc = Utils.findOptionalViewAsType(source, R.id.tv_album_desc, "field 'desc'", TextView.class);
  }

  @Override
  public void unbind() {
    UserSocialHomePageAdapter.ViewHolder target = this.target;
    // Because target is cleared before the fields, a second unbind call fails here instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.cover = null;
    target.name = null;
    target.photoCount = null;
    target.desc = null;
  }
}
