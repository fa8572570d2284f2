/*
 * Binds the four views of an integral-record row into the ViewHolder's fields by resource id, and
 * clears them again on unbind. Utils.findRequiredViewAsType looks each id up under the source view
 * and casts it, so a missing or wrongly typed view fails here at construction. The target
 * reference is dropped before the fields are nulled, so a second unbind call hits the null check
 * and throws IllegalStateException.
 */
package com.ixvivik.ixvivik.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class MyIntegralRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyIntegralRecordAdapter.ViewHolder target;

  public MyIntegralRecordAdapter$ViewHolder_ViewBinding(MyIntegralRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvIntegralIncreasedDesc = Utils.findRequiredViewAsType(source, R.id.tv_integral_increased, "field 'tvIntegralIncreasedDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    MyIntegralRecordAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvIntegralIncreasedDesc = null;
  }
}
