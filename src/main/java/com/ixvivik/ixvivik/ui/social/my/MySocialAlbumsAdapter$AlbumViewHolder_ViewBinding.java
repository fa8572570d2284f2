/*
 * Binds the six view fields of an AlbumViewHolder, namely card, cover, name, photo count,
 * description and delete icon, to their ids under a given root, and sets them all back to null in
 * unbind. unbind works once: after it runs, target is null and a second call throws
 * IllegalStateException.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.views.RoundedSquareImageView;

public class MySocialAlbumsAdapter$AlbumViewHolder_ViewBinding implements Unbinder {
  private MySocialAlbumsAdapter.AlbumViewHolder target;

  @UiThread
  public MySocialAlbumsAdapter$AlbumViewHolder_ViewBinding(
      MySocialAlbumsAdapter.AlbumViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field when the id is missing from the
    // layout or its view has the wrong type, so the layout must hold all six views.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_social_album, "field 'cardView'", CardView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.iv_album_cover, "field 'cover'", RoundedSquareImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'name'", TextView.class);
    target.photoCount = Utils.findRequiredViewAsType(source, R.id.tv_photo_count, "field 'photoCount'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.tv_album_desc, "field 'desc'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    MySocialAlbumsAdapter.AlbumViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a later call fails at the null check instead of
    // unbinding twice.
    this.target = null;

    target.cardView = null;
    target.cover = null;
    target.name = null;
    target.photoCount = null;
    target.desc = null;
    target.ivDelete = null;
  }
}
