/*
 * Binds the activity's three view fields to views found by id, and routes clicks on the
 * select-media and delete views to the activity's onClick. The one-argument constructor searches
 * the whole window, starting from the decor view. unbind clears the fields and click listeners,
 * and throws if called a second time.
 */
package com.ixvivik.ixvivik.ui.transmission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class TransmitConversationActivity_ViewBinding implements Unbinder {
  private TransmitConversationActivity target;

  /**
   * Keeps the clicked views so unbind can remove their listeners. view2131296842 holds the
   * select-media view and view2131296521 the delete view.
   */
  private View view2131296842;

  private View view2131296521;

  public TransmitConversationActivity_ViewBinding(TransmitConversationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TransmitConversationActivity_ViewBinding(final TransmitConversationActivity target,
      View source) {
    this.target = target;

    View view;
    target.rvConversation = Utils.findRequiredViewAsType(source, R.id.rv_conversation, "field 'rvConversation'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_bottom_bar_select_media, "field 'tvBottomBarSelectMedia' and method 'onClick'");
    target.tvBottomBarSelectMedia = Utils.castView(view, R.id.tv_bottom_bar_select_media, "field 'tvBottomBarSelectMedia'", TextView.class);
    view2131296842 = view;
    // Both listeners extend DebouncingOnClickListener, so rapid repeat taps are filtered before
    // reaching the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bottom_bar_delete, "field 'ivBottomBarDelete' and method 'onClick'");
    target.ivBottomBarDelete = Utils.castView(view, R.id.iv_bottom_bar_delete, "field 'ivBottomBarDelete'", ImageView.class);
    view2131296521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TransmitConversationActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails fast instead of clearing
    // listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvConversation = null;
    target.tvBottomBarSelectMedia = null;
    target.ivBottomBarDelete = null;

    view2131296842.setOnClickListener(null);
    view2131296842 = null;
    view2131296521.setOnClickListener(null);
    view2131296521 = null;
  }
}
