/*
 * Assigns the tips TextView of a LoadingViewHolder from an inflated layout and clears it on
 * unbind. The lookup is optional, so a layout without the id leaves the field null; unbind may run
 * only once, and a second call throws.
 */
package com.ixvivik.ixvivik.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class LoadingDialog$LoadingViewHolder_ViewBinding implements Unbinder {
  private LoadingDialog.LoadingViewHolder target;

  public LoadingDialog$LoadingViewHolder_ViewBinding(LoadingDialog.LoadingViewHolder target,
      View source) {
    this.target = target;

    target.tvLoadingTips = Utils.findOptionalViewAsType(source, R.id.loading_tips, "field 'tvLoadingTips'", TextView.class);
  }

  @Override
  public void unbind() {
    LoadingDialog.LoadingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoadingTips = null;
  }
}
