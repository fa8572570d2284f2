/*
 * Assigns the photo ImageView from a grid item's view to MapAlbumGridListAdapter.ViewHolder, and
 * nulls it again on unbind.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class MapAlbumGridListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MapAlbumGridListAdapter.ViewHolder target;

  public MapAlbumGridListAdapter$ViewHolder_ViewBinding(MapAlbumGridListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Optional lookup: if the item layout has no iv_photo, the field stays null instead of failing
    // here.
    target.ivPhoto = Utils.findOptionalViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
  }

  @Override
  public void unbind() {
    MapAlbumGridListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
  }
}
