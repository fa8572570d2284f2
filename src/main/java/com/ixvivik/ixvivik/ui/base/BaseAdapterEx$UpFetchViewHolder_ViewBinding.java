/*
 * Binds and releases the progress bar of an up-fetch row holder. The constructor looks up
 * R.id.fetch_progress in the row view, and unbind clears it.
 */
package com.ixvivik.ixvivik.ui.base;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class BaseAdapterEx$UpFetchViewHolder_ViewBinding implements Unbinder {
    private BaseAdapterEx.UpFetchViewHolder target;

    public BaseAdapterEx$UpFetchViewHolder_ViewBinding(BaseAdapterEx.UpFetchViewHolder target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.fetch_progress, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        BaseAdapterEx.UpFetchViewHolder target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
    }
}
