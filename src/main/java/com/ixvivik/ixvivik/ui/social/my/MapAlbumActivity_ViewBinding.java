/*
 * Looks up the map view and the see-all text in the activity's view tree, assigns them to
 * MapAlbumActivity's fields, and routes debounced clicks on the text to its onClick. unbind clears
 * the fields and detaches the listener.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.ixvivik.ixvivik.R;

public class MapAlbumActivity_ViewBinding implements Unbinder {
  private MapAlbumActivity target;

  /**
   * Kept so unbind can remove the click listener even after the target's field is nulled.
   */
  private View tvSeeAllView;

  public MapAlbumActivity_ViewBinding(MapAlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MapAlbumActivity_ViewBinding(MapAlbumActivity target, View source) {
    this.target = target;

    target.mvMap = Utils.findRequiredViewAsType(source, R.id.mv_map, "field 'mvMap'", MapView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_see_all, "field 'tvSeeAll' and method 'onClick'");
    target.tvSeeAll = Utils.castView(view, R.id.tv_see_all, "field 'tvSeeAll'", TextView.class);
    tvSeeAllView = view;
    // The debouncing listener drops clicks that arrive too close together, which avoids opening
    // the list screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MapAlbumActivity target = this.target;
    // Unbinding twice throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mvMap = null;
    target.tvSeeAll = null;

    tvSeeAllView.setOnClickListener(null);
    tvSeeAllView = null;
  }
}
