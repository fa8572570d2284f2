/*
 * Fills the activity's list field and tip view field from a view tree, and clears both again on
 * unbind.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class UploadPhotosManagerActivity_ViewBinding implements Unbinder {
  private UploadPhotosManagerActivity target;

  public UploadPhotosManagerActivity_ViewBinding(UploadPhotosManagerActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UploadPhotosManagerActivity_ViewBinding(UploadPhotosManagerActivity target, View source) {
    this.target = target;

    // These are required lookups: a missing view or a view of the wrong type throws instead of
    // leaving the field null.
    target.rvUploadPhotos = Utils.findRequiredViewAsType(source, R.id.rv_upload_photos, "field 'rvUploadPhotos'", RecyclerView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadPhotosManagerActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUploadPhotos = null;
    target.tvTip = null;
  }
}
