/*
 * Binds the activity's five view fields from the layout and routes taps on the album row to
 * UploadPhotosActivity.onClick through a debouncing listener, which ignores rapid repeat taps.
 * unbind nulls those fields and detaches the listener, and may be called only once.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class UploadPhotosActivity_ViewBinding implements Unbinder {
  private UploadPhotosActivity target;

  private View view7f09016a;

  public UploadPhotosActivity_ViewBinding(UploadPhotosActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UploadPhotosActivity_ViewBinding(final UploadPhotosActivity target, View source) {
    this.target = target;

    View view;
    target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tvAlbumName'", TextView.class);
    target.ivAlbumCover = Utils.findRequiredViewAsType(source, R.id.iv_album_cover, "field 'ivAlbumCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_album, "field 'llSelectAlbum' and method 'onClick'");
    target.llSelectAlbum = Utils.castView(view, R.id.ll_select_album, "field 'llSelectAlbum'", LinearLayout.class);
    // Kept so unbind can remove the click listener from this row.
    view7f09016a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etAlbumDescription = Utils.findRequiredViewAsType(source, R.id.et_album_description, "field 'etAlbumDescription'", EditText.class);
    target.rvSelectPhotos = Utils.findRequiredViewAsType(source, R.id.rv_select_photos, "field 'rvSelectPhotos'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UploadPhotosActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching freed views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlbumName = null;
    target.ivAlbumCover = null;
    target.llSelectAlbum = null;
    target.etAlbumDescription = null;
    target.rvSelectPhotos = null;

    view7f09016a.setOnClickListener(null);
    view7f09016a = null;
  }
}
