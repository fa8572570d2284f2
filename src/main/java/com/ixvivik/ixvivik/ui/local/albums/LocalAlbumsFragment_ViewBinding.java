/*
 * ButterKnife binding for LocalAlbumsFragment: the constructor finds rv_albums in the given view
 * and stores it in the fragment's rv field, and unbind clears that field again.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class LocalAlbumsFragment_ViewBinding implements Unbinder {
  private LocalAlbumsFragment target;

  public LocalAlbumsFragment_ViewBinding(LocalAlbumsFragment target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocalAlbumsFragment target = this.target;
    // The target is nulled on the first unbind, so any second call throws here instead of touching
    // a stale fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
  }
}
