/*
 * Attaches the collection grid and the empty view to the fragment's fields by resource id, and
 * clears both on unbind.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class MyCollectionListFragment_ViewBinding implements Unbinder {
  private MyCollectionListFragment target;

  public MyCollectionListFragment_ViewBinding(MyCollectionListFragment target, View source) {
    this.target = target;

    // These lookups are required, so a layout missing either id throws during binding.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_collection, "field 'rv'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MyCollectionListFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.emptyView = null;
  }
}
