/*
 * Binds ClipPhotoActivity's back button, confirm button and round image view from a root view.
 * Only the two buttons forward clicks to the activity's onClick, through a debouncing listener.
 * unbind, which may run only once, nulls the fields and detaches those two listeners.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.views.RoundEditImageView;

public class ClipPhotoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and that null is the marker that the bindings are
   * gone.
   */
  private ClipPhotoActivity target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View view2131296520;

  private View view2131296852;

  public ClipPhotoActivity_ViewBinding(ClipPhotoActivity target) {
    // Binds against the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ClipPhotoActivity_ViewBinding(final ClipPhotoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131296520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    view2131296852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // roundView is bound only as a field and receives no click listener.
    target.roundView = Utils.findRequiredViewAsType(source, R.id.round_view, "field 'roundView'", RoundEditImageView.class);
  }

  @Override
  public void unbind() {
    ClipPhotoActivity target = this.target;
    // Calling unbind a second time throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvConfirm = null;
    target.roundView = null;

    // Detaching the listeners stops the views from holding a reference back to the activity.
    view2131296520.setOnClickListener(null);
    view2131296520 = null;
    view2131296852.setOnClickListener(null);
    view2131296852 = null;
  }
}
