/*
 * Binds the two views of a photo grid row to its view holder fields and clears them again on
 * unbind, so one binding serves one holder for its whole life.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.CheckView;

public class SocialAlbumPhotosAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SocialAlbumPhotosAdapter.ViewHolder target;

  public SocialAlbumPhotosAdapter$ViewHolder_ViewBinding(SocialAlbumPhotosAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each view is looked up by id in source and cast to the field type; a missing id or wrong
    // type throws, and the quoted field name goes into the error message.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'thumbnail'", ImageView.class);
    target.checkView = Utils.findRequiredViewAsType(source, R.id.check_view, "field 'checkView'", CheckView.class);
  }

  @Override
  public void unbind() {
    SocialAlbumPhotosAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.checkView = null;
  }
}
