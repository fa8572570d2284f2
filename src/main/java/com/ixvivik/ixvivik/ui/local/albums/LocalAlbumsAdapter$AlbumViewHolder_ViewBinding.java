/*
 * Binds an album row's cover, name and count views into the holder's fields, and sets those fields
 * back to null on unbind.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class LocalAlbumsAdapter$AlbumViewHolder_ViewBinding implements Unbinder {
  private LocalAlbumsAdapter.AlbumViewHolder target;

  @UiThread
  public LocalAlbumsAdapter$AlbumViewHolder_ViewBinding(LocalAlbumsAdapter.AlbumViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required and type-checked. The quoted field name labels the error if the view
    // is missing or is of another type.
    target.cover = Utils.findRequiredViewAsType(source, R.id.iv_album_cover, "field 'cover'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tv_album_media_count, "field 'count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalAlbumsAdapter.AlbumViewHolder target = this.target;
    // unbind works only once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.name = null;
    target.count = null;
  }
}
