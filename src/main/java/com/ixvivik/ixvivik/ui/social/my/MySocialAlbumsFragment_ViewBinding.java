/*
 * Connects MySocialAlbumsFragment's view fields to the views in its inflated layout, and routes
 * taps on the add icon and the map-album row to the fragment's onClick. The constructor looks up
 * each view by id in source and fails if a required one is missing or has the wrong type. unbind
 * reverses this once, clearing the fields and removing the two click listeners.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class MySocialAlbumsFragment_ViewBinding implements Unbinder {
  private MySocialAlbumsFragment target;

  /**
   * Kept so unbind can remove the click listener even after the fragment's own field has been
   * cleared.
   */
  private View ivAddView;

  private View llMapAlbumView;

  public MySocialAlbumsFragment_ViewBinding(MySocialAlbumsFragment target, View source) {
    this.target = target;

    View view;
    // The view is looked up untyped first so that one reference can be cast for the field and also
    // carry the click listener.
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    ivAddView = view;
    // The debouncing listener passes a tap to the fragment's onClick and ignores repeat taps that
    // come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_my_social_albums, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_map_album, "field 'llMapAlbum' and method 'onClick'");
    target.llMapAlbum = Utils.castView(view, R.id.ll_map_album, "field 'llMapAlbum'", LinearLayout.class);
    llMapAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlMapAlbum = Utils.findRequiredViewAsType(source, R.id.rl_map_album, "field 'rlMapAlbum'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MySocialAlbumsFragment target = this.target;
    // A second unbind throws, because the first call sets target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAdd = null;
    target.tvTitle = null;
    target.swipeRefreshLayout = null;
    target.rv = null;
    target.llMapAlbum = null;
    target.rlMapAlbum = null;

    ivAddView.setOnClickListener(null);
    ivAddView = null;
    llMapAlbumView.setOnClickListener(null);
    llMapAlbumView = null;
  }
}
