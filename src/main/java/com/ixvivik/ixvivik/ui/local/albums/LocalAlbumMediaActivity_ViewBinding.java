/*
 * Connects LocalAlbumMediaActivity's preview and transfer labels, media container, original-image
 * layout and its check view to the views with the matching ids, casting each to its field type.
 * unbind clears all five fields and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.CheckRadioView;

public class LocalAlbumMediaActivity_ViewBinding implements Unbinder {
  private LocalAlbumMediaActivity target;

  public LocalAlbumMediaActivity_ViewBinding(LocalAlbumMediaActivity target) {
    // The one-argument form searches from the window's decor view, which holds the whole content
    // of the activity.
    this(target, target.getWindow().getDecorView());
  }

  public LocalAlbumMediaActivity_ViewBinding(LocalAlbumMediaActivity target, View source) {
    this.target = target;

    target.mTvPreview = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'mTvPreview'", TextView.class);
    target.mTvTransfer = Utils.findRequiredViewAsType(source, R.id.tv_transfer, "field 'mTvTransfer'", TextView.class);
    // The container is looked up as a plain View with no cast, matching its field type.
    target.mMediaContainer = Utils.findRequiredView(source, R.id.fl_media_container, "field 'mMediaContainer'");
    target.mOriginalLayout = Utils.findRequiredViewAsType(source, R.id.ll_original, "field 'mOriginalLayout'", LinearLayout.class);
    target.mOriginal = Utils.findRequiredViewAsType(source, R.id.original, "field 'mOriginal'", CheckRadioView.class);
  }

  @Override
  public void unbind() {
    LocalAlbumMediaActivity target = this.target;
    // The first unbind nulls target, so a repeated call fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPreview = null;
    target.mTvTransfer = null;
    target.mMediaContainer = null;
    target.mOriginalLayout = null;
    target.mOriginal = null;
  }
}
