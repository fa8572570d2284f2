/*
 * Binds the card view of an AddAlbumViewHolder to the card_my_social_album view under the given
 * root, and clears it again in unbind. unbind works once: a second call finds target null and
 * throws IllegalStateException.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class MySocialAlbumsAdapter$AddAlbumViewHolder_ViewBinding implements Unbinder {
  private MySocialAlbumsAdapter.AddAlbumViewHolder target;

  @UiThread
  public MySocialAlbumsAdapter$AddAlbumViewHolder_ViewBinding(
      MySocialAlbumsAdapter.AddAlbumViewHolder target, View source) {
    this.target = target;

    // The quoted field name is the text used in the error raised when no view with this id and
    // type is found.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_my_social_album, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    MySocialAlbumsAdapter.AddAlbumViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
  }
}
