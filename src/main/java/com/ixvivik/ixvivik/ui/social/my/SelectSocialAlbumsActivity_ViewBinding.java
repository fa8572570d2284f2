/*
 * Binds SelectSocialAlbumsActivity's album RecyclerView field to the view with id rv_album_list,
 * failing if that view is missing or has the wrong type. The one-argument constructor searches the
 * activity's window decor view, and unbind clears the field once, throwing if called again.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class SelectSocialAlbumsActivity_ViewBinding implements Unbinder {
  private SelectSocialAlbumsActivity target;

  public SelectSocialAlbumsActivity_ViewBinding(SelectSocialAlbumsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectSocialAlbumsActivity_ViewBinding(SelectSocialAlbumsActivity target, View source) {
    this.target = target;

    target.rvAlbumList = Utils.findRequiredViewAsType(source, R.id.rv_album_list, "field 'rvAlbumList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectSocialAlbumsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAlbumList = null;
  }
}
