/*
 * Fills the cover, name, photo-count and permission fields of an album row holder from the row
 * view, failing if any required id is missing or has the wrong type. unbind clears those four
 * fields once and throws on a repeated call, since the first call sets target to null.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class SelectSocialAlbumsAdapter$AlbumViewHolder_ViewBinding implements Unbinder {
  private SelectSocialAlbumsAdapter.AlbumViewHolder target;

  public SelectSocialAlbumsAdapter$AlbumViewHolder_ViewBinding(
      SelectSocialAlbumsAdapter.AlbumViewHolder target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.iv_album_cover, "field 'cover'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'name'", TextView.class);
    target.photoCount = Utils.findRequiredViewAsType(source, R.id.tv_album_media_count, "field 'photoCount'", TextView.class);
    target.permission = Utils.findRequiredViewAsType(source, R.id.tv_album_permission, "field 'permission'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectSocialAlbumsAdapter.AlbumViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.name = null;
    target.photoCount = null;
    target.permission = null;
  }
}
