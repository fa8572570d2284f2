/*
 * Binds the picker activity's view fields to views found by ID under the given root, which
 * defaults to the window's decor view, and clears them again on unbind. Each lookup is required,
 * so a missing ID or a wrong view type fails in the constructor instead of leaving a null field.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.CheckRadioView;

public class ImagePickerAlbumMediaActivity_ViewBinding implements Unbinder {

    private ImagePickerAlbumMediaActivity target;

    public ImagePickerAlbumMediaActivity_ViewBinding(ImagePickerAlbumMediaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ImagePickerAlbumMediaActivity_ViewBinding(ImagePickerAlbumMediaActivity target, View source) {
        this.target = target;

        target.mTvPreview = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'mTvPreview'", TextView.class);
        target.mTvApply = Utils.findRequiredViewAsType(source, R.id.tv_apply, "field 'mTvApply'", TextView.class);
        target.mMediaContainer = Utils.findRequiredView(source, R.id.fl_media_container, "field 'mMediaContainer'");
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mOriginalLayout = Utils.findRequiredViewAsType(source, R.id.ll_original, "field 'mOriginalLayout'", LinearLayout.class);
        target.mOriginal = Utils.findRequiredViewAsType(source, R.id.original, "field 'mOriginal'", CheckRadioView.class);
    }

    @Override
    public void unbind() {
        ImagePickerAlbumMediaActivity target = this.target;
        // target is cleared before the fields, so a second unbind fails here instead of clearing
        // an activity's fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the activity no longer holds references to its views.
        target.mTvPreview = null;
        target.mTvApply = null;
        target.mMediaContainer = null;
        target.mEmptyView = null;

        target.mOriginalLayout = null;
        target.mOriginal = null;
    }

}
