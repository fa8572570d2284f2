/*
 * Binds the five views of an upload task row into a view holder's fields and releases them on
 * unbind. Every lookup is optional, so a view missing from the row layout leaves its field null
 * instead of failing.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class UploadPhotosManagerAdapter$UploadPhotosViewHolder_ViewBinding implements Unbinder {
  private UploadPhotosManagerAdapter.UploadPhotosViewHolder target;

  public UploadPhotosManagerAdapter$UploadPhotosViewHolder_ViewBinding(
      UploadPhotosManagerAdapter.UploadPhotosViewHolder target, View source) {
    this.target = target;

    // These are optional lookups: an id absent from the row leaves the field null rather than
    // throwing, unlike the required lookups used for the activity.
    target.ivAlbumCover = Utils.findOptionalViewAsType(source, R.id.iv_album_cover, "field 'ivAlbumCover'", ImageView.class);
    target.tvAlbumName = Utils.findOptionalViewAsType(source, R.id.tv_album_name, "field 'tvAlbumName'", TextView.class);
    target.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvStatus = Utils.findOptionalViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadPhotosManagerAdapter.UploadPhotosViewHolder target = this.target;
    // Throws if unbind is called again after the fields were already cleared, and detaches the
    // holder before nulling its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAlbumCover = null;
    target.tvAlbumName = null;
    target.tvDesc = null;
    target.progressBar = null;
    target.tvStatus = null;
  }
}
