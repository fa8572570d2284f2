/*
 * Attaches the two views of a map album row, a location label and a nested grid list, to the
 * holder's fields by resource id, and clears them on unbind.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class MapAlbumListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MapAlbumListAdapter.ViewHolder target;

  public MapAlbumListAdapter$ViewHolder_ViewBinding(MapAlbumListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups leave a field null, rather than throwing, when the row layout lacks that
    // id.
    target.tvLocation = Utils.findOptionalViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.rv = Utils.findOptionalViewAsType(source, R.id.rv_map_album_grid_list, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MapAlbumListAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, because the first call already cleared the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocation = null;
    target.rv = null;
  }
}
