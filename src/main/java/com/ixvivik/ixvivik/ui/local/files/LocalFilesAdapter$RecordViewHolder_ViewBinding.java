/*
 * Attaches the cover, name and count views of a peer row to the RecordViewHolder fields by ID.
 * findOptionalViewAsType leaves a field null, instead of failing, when its view is missing from
 * the layout. unbind clears the three fields and throws if the bindings were already cleared.
 */
package com.ixvivik.ixvivik.ui.local.files;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class LocalFilesAdapter$RecordViewHolder_ViewBinding implements Unbinder {
  private LocalFilesAdapter.RecordViewHolder target;

  public LocalFilesAdapter$RecordViewHolder_ViewBinding(LocalFilesAdapter.RecordViewHolder target,
      View source) {
    this.target = target;

    target.cover = Utils.findOptionalViewAsType(source, R.id.iv_album_cover, "field 'cover'", ImageView.class);
    target.name = Utils.findOptionalViewAsType(source, R.id.tv_album_name, "field 'name'", TextView.class);
    target.count = Utils.findOptionalViewAsType(source, R.id.tv_album_media_count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    LocalFilesAdapter.RecordViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.name = null;
    target.count = null;
  }
}
