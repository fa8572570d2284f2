/*
 * Connects FeedbackActivity's annotated view fields and its submit click handler to the inflated
 * layout, and can later undo this. The constructor finds each required view by id and stores it in
 * the activity. It routes clicks on the commit view to the activity's onClick through a debouncing
 * listener. unbind clears those fields and that listener and may be called only once.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.views.CustomRadioGroup;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * Holds the commit view so that unbind can detach its click listener.
   */
  private View view7f090253;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Without a given root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a missing view or one of the wrong type fails here rather than
    // leaving a null field.
    target.cRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'cRadioGroup'", CustomRadioGroup.class);
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'rb1'", RadioButton.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", RadioButton.class);
    target.rb3 = Utils.findRequiredViewAsType(source, R.id.rb3, "field 'rb3'", RadioButton.class);
    target.rb4 = Utils.findRequiredViewAsType(source, R.id.rb4, "field 'rb4'", RadioButton.class);
    target.rb5 = Utils.findRequiredViewAsType(source, R.id.rb5, "field 'rb5'", RadioButton.class);
    target.rb6 = Utils.findRequiredViewAsType(source, R.id.rb6, "field 'rb6'", RadioButton.class);
    target.rb7 = Utils.findRequiredViewAsType(source, R.id.rb7, "field 'rb7'", RadioButton.class);
    target.editFeedback1 = Utils.findRequiredViewAsType(source, R.id.edit_feedback1, "field 'editFeedback1'", EditText.class);
    target.goRating = Utils.findRequiredViewAsType(source, R.id.go_rating, "field 'goRating'", RatingBar.class);
    target.editFeedback2 = Utils.findRequiredViewAsType(source, R.id.edit_feedback2, "field 'editFeedback2'", EditText.class);
    target.spPhone = Utils.findRequiredViewAsType(source, R.id.sp_phone, "field 'spPhone'", Spinner.class);
    target.editContact = Utils.findRequiredViewAsType(source, R.id.edit_contact, "field 'editContact'", EditText.class);
    target.rvSelectPhotos = Utils.findRequiredViewAsType(source, R.id.rv_select_photos, "field 'rvSelectPhotos'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    view7f090253 = view;
    // The debouncing listener drops rapid repeat taps before they reach onClick, which guards
    // against double submission.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cRadioGroup = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rb4 = null;
    target.rb5 = null;
    target.rb6 = null;
    target.rb7 = null;
    target.editFeedback1 = null;
    target.goRating = null;
    target.editFeedback2 = null;
    target.spPhone = null;
    target.editContact = null;
    target.rvSelectPhotos = null;
    target.tvCommit = null;

    // Detaching the listener stops a later tap from calling into the released activity.
    view7f090253.setOnClickListener(null);
    view7f090253 = null;
  }
}
