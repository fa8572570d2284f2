/*
 * Fills the activity's rv and emptyView fields with views found by id, either under a given root
 * or under the window's decor view by default. unbind sets both fields back to null and throws
 * IllegalStateException if it is called a second time.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class SocialAlbumPhotosActivity_ViewBinding implements Unbinder {
    private SocialAlbumPhotosActivity target;

    @UiThread
    public SocialAlbumPhotosActivity_ViewBinding(SocialAlbumPhotosActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SocialAlbumPhotosActivity_ViewBinding(SocialAlbumPhotosActivity target, View source) {
        this.target = target;

        // Fails with the quoted field name if the id is missing or the view is not of the
        // requested class.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'rv'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SocialAlbumPhotosActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
        target.emptyView = null;
    }
}
