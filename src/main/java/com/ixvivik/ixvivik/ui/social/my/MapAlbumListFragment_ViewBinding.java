/*
 * Attaches the fragment's album list and empty view to its fields by resource id, and clears both
 * on unbind.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class MapAlbumListFragment_ViewBinding implements Unbinder {
  private MapAlbumListFragment target;

  public MapAlbumListFragment_ViewBinding(MapAlbumListFragment target, View source) {
    this.target = target;

    // Required lookups throw when the layout lacks the id, so a missing view fails during binding
    // rather than later as a null field.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_map_album_list, "field 'rv'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MapAlbumListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.emptyView = null;
  }
}
