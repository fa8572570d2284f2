/*
 * Binds TransmitRecordListActivity's annotated fields and its delete click handler to views in the
 * activity layout, and undoes that in unbind. The one-argument constructor searches from the
 * window's decor view. Each lookup throws if the id is missing or the view has the wrong type,
 * naming the field in the message. The delete icon forwards clicks to target.onClick through a
 * debouncing listener and is kept in a field so unbind can detach it. unbind nulls the target's
 * fields and throws if called a second time.
 */
package com.ixvivik.ixvivik.ui.transmission;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

@SuppressWarnings("PointlessBinding")
public class TransmitRecordListActivity_ViewBinding implements Unbinder {
    private TransmitRecordListActivity target;

    private View view7f09010f;

    public TransmitRecordListActivity_ViewBinding(TransmitRecordListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TransmitRecordListActivity_ViewBinding(final TransmitRecordListActivity target, View source) {
        this.target = target;

        View view;
        target.rvRecordList = Utils.findRequiredViewAsType(source, R.id.rv_record_list, "field 'rvRecordList'", RecyclerView.class);
        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'bottomBar'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onClick'");
        target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        view7f09010f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        TransmitRecordListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvRecordList = null;
        target.bottomBar = null;
        target.ivDelete = null;
        target.emptyView = null;

        view7f09010f.setOnClickListener(null);
        view7f09010f = null;
    }
}
