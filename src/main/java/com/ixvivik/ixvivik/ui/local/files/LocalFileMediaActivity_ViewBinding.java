/*
 * Binds the activity's three bottom-toolbar views by ID and later clears them. The one-argument
 * constructor searches the window's decor view. findRequiredViewAsType fails when a view is
 * missing or has the wrong type, and names the field in its message. unbind nulls the fields and
 * throws IllegalStateException on a second call.
 */
package com.ixvivik.ixvivik.ui.local.files;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class LocalFileMediaActivity_ViewBinding implements Unbinder {
  private LocalFileMediaActivity target;

  public LocalFileMediaActivity_ViewBinding(LocalFileMediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocalFileMediaActivity_ViewBinding(LocalFileMediaActivity target, View source) {
    this.target = target;

    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    target.mTvTransfer = Utils.findRequiredViewAsType(source, R.id.tv_transfer, "field 'mTvTransfer'", TextView.class);
    target.mIvDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
  }

  @Override
  public void unbind() {
    LocalFileMediaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvDelete = null;
    target.mTvTransfer = null;
    target.mIvDownload = null;
  }
}
