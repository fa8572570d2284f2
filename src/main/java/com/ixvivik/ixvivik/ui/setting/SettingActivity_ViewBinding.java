/*
 * Connects the settings screen's views to the SettingActivity that shows them, and later takes
 * those connections apart again. The constructor looks up each row view by resource id under a
 * source view and casts it to the expected widget type. It writes the view into the matching
 * activity field and attaches a click listener that forwards every tap to the activity's single
 * onClick(View). It also keeps its own reference to each clicked view, so that unbind() can remove
 * the listeners and null both the activity fields and its own references. unbind() may run at most
 * once per instance; a second call throws.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

/**
 * Serves as the Unbinder the activity holds. One instance covers one bind of one activity, and
 * after unbind() it cannot be reused.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(). A null value is how unbind() detects that it
   * has already run.
   */
  private SettingActivity target;

  /**
   * Each of these 36 fields keeps a view that got a click listener, so unbind() can detach the
   * listener even after the activity's own field has been nulled. They are typed as View rather
   * than the cast widget type because only setOnClickListener is ever called on them.
   */
  private View tvAvatarView;
  private View ivAvatarResultView;
  private View llAvatarResultView;
  private View llAvatarView;
  private View tvNicknameView;
  private View tvNicknameResultView;
  private View llNicknameResultView;
  private View ivNicknameView;
  private View llNicknameView;
  private View tvIntroductionView;
  private View tvIntroductionResultView;
  private View llIntroductionResultView;
  private View ivIntroductionView;
  private View llIntroductionView;
  private View tvPhoneOrEmailView;
  private View tvPhoneOrEmailResultView;
  private View llPhoneOrEmailResultView;
  private View llPhoneOrEmailView;
  private View tvPasswordManagerView;
  private View tvPasswordManagerResultView;
  private View llPasswordManagerResultView;
  private View ivPasswordManagerView;
  private View llPasswordManagerView;
  private View tvFeedbackView;
  private View tvFeedbackResultView;
  private View llFeedbackResultView;
  private View ivFeedbackView;
  private View llFeedbackView;
  private View tvVersionView;
  private View tvVersionResultView;
  private View llVersionResultView;
  private View ivVersionView;
  private View llVersionView;
  private View tvSignOutView;
  private View llSignOutView;
  /**
   * Unlike the other 35, this view has no matching field on the activity. It is held here only so
   * its listener can be removed in unbind().
   */
  private View ivPhoneOrEmailView;

  /**
   * Binds against the whole window decor view, so it only works after the activity's content view
   * has been set. Called earlier, the first required lookup finds nothing and throws.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds every settings row found under source to target, in a fixed order. If any id is missing
   * or has the wrong widget type, the constructor throws part way through. The earlier fields then
   * stay assigned and their listeners stay attached on the activity, while no binding object is
   * returned to clear them.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    // Stored only so unbind() can reach the activity later. The listeners below capture the final
    // parameter directly and do not read this field.
    this.target = target;

    // Reused for every lookup. Each block copies the found view into its own field before the next
    // lookup overwrites this variable.
    View view;
    // findRequiredView throws an IllegalStateException instead of returning null when the id is
    // absent under source. The text passed here names the field and method and is used in that
    // exception's message.
    view = Utils.findRequiredView(source, R.id.tv_avatar, "field 'tvAvatar' and method 'onClick'");
    // castView checks the found view against TextView and throws with the given description if the
    // layout uses another widget class for this id. A change of widget type in the layout
    // therefore fails here at bind time, not later where the field is used.
    target.tvAvatar = Utils.castView(view, R.id.tv_avatar, "field 'tvAvatar'", TextView.class);
    // Kept so unbind() can clear this listener. Without the reference, the view would keep
    // pointing at the activity through the listener's captured target.
    tvAvatarView = view;
    // The debouncing listener ignores further clicks, on this or any other view with such a
    // listener, until a re-enable step it posts to the main thread has run. A fast double tap
    // therefore calls onClick once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All 36 listeners call the same method, so onClick must tell the rows apart from the View
        // it receives.
        target.onClick(v);
      }
    });
    // The avatar group binds four clickable views: the label, the result image and two containers.
    // Each routes to the same handler, so a tap in this group reaches onClick with whichever of
    // the four views received it.
    view = Utils.findRequiredView(source, R.id.iv_avatar_result, "field 'ivAvatarResult' and method 'onClick'");
    target.ivAvatarResult = Utils.castView(view, R.id.iv_avatar_result, "field 'ivAvatarResult'", ImageView.class);
    ivAvatarResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The containers are cast to LinearLayout. Switching one to another layout class in the XML
    // makes castView throw here.
    view = Utils.findRequiredView(source, R.id.ll_avatar_result, "field 'llAvatarResult' and method 'onClick'");
    target.llAvatarResult = Utils.castView(view, R.id.ll_avatar_result, "field 'llAvatarResult'", LinearLayout.class);
    llAvatarResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the last of the four avatar bindings; the nickname group starts right after it.
    view = Utils.findRequiredView(source, R.id.ll_avatar, "field 'llAvatar' and method 'onClick'");
    target.llAvatar = Utils.castView(view, R.id.ll_avatar, "field 'llAvatar'", LinearLayout.class);
    llAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The nickname group binds five views in this order: a label, a result text, a result
    // container, an icon and an outer container. The introduction, password manager, feedback and
    // version groups follow the same five-step order.
    view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname' and method 'onClick'");
    target.tvNickname = Utils.castView(view, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    tvNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nickname_result, "field 'tvNicknameResult' and method 'onClick'");
    target.tvNicknameResult = Utils.castView(view, R.id.tv_nickname_result, "field 'tvNicknameResult'", TextView.class);
    tvNicknameResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nickname_result, "field 'llNicknameResult' and method 'onClick'");
    target.llNicknameResult = Utils.castView(view, R.id.ll_nickname_result, "field 'llNicknameResult'", LinearLayout.class);
    llNicknameResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The icon is cast to ImageView, so the layout must keep an ImageView, or a subclass of it,
    // under iv_nickname.
    view = Utils.findRequiredView(source, R.id.iv_nickname, "field 'ivNickname' and method 'onClick'");
    target.ivNickname = Utils.castView(view, R.id.iv_nickname, "field 'ivNickname'", ImageView.class);
    ivNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // As with every container here, the outer LinearLayout gets its own listener even though it
    // contains the other nickname views, so onClick can receive either the container or a child.
    view = Utils.findRequiredView(source, R.id.ll_nickname, "field 'llNickname' and method 'onClick'");
    target.llNickname = Utils.castView(view, R.id.ll_nickname, "field 'llNickname'", LinearLayout.class);
    llNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Introduction group, with the same five bindings and the same single handler as the nickname
    // group.
    view = Utils.findRequiredView(source, R.id.tv_introduction, "field 'tvIntroduction' and method 'onClick'");
    target.tvIntroduction = Utils.castView(view, R.id.tv_introduction, "field 'tvIntroduction'", TextView.class);
    tvIntroductionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_introduction_result, "field 'tvIntroductionResult' and method 'onClick'");
    target.tvIntroductionResult = Utils.castView(view, R.id.tv_introduction_result, "field 'tvIntroductionResult'", TextView.class);
    tvIntroductionResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_introduction_result, "field 'llIntroductionResult' and method 'onClick'");
    target.llIntroductionResult = Utils.castView(view, R.id.ll_introduction_result, "field 'llIntroductionResult'", LinearLayout.class);
    llIntroductionResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_introduction, "field 'ivIntroduction' and method 'onClick'");
    target.ivIntroduction = Utils.castView(view, R.id.iv_introduction, "field 'ivIntroduction'", ImageView.class);
    ivIntroductionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_introduction, "field 'llIntroduction' and method 'onClick'");
    target.llIntroduction = Utils.castView(view, R.id.ll_introduction, "field 'llIntroduction'", LinearLayout.class);
    llIntroductionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The phone-or-email group binds only four fields here. Its icon is bound separately at the
    // very end, with a listener but no activity field.
    view = Utils.findRequiredView(source, R.id.tv_phone_or_email, "field 'tvPhoneOrEmail' and method 'onClick'");
    target.tvPhoneOrEmail = Utils.castView(view, R.id.tv_phone_or_email, "field 'tvPhoneOrEmail'", TextView.class);
    tvPhoneOrEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phone_or_email_result, "field 'tvPhoneOrEmailResult' and method 'onClick'");
    target.tvPhoneOrEmailResult = Utils.castView(view, R.id.tv_phone_or_email_result, "field 'tvPhoneOrEmailResult'", TextView.class);
    tvPhoneOrEmailResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone_or_email_result, "field 'llPhoneOrEmailResult' and method 'onClick'");
    target.llPhoneOrEmailResult = Utils.castView(view, R.id.ll_phone_or_email_result, "field 'llPhoneOrEmailResult'", LinearLayout.class);
    llPhoneOrEmailResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This completes the phone-or-email fields; there is no iv_phone_or_email cast in this group.
    view = Utils.findRequiredView(source, R.id.ll_phone_or_email, "field 'llPhoneOrEmail' and method 'onClick'");
    target.llPhoneOrEmail = Utils.castView(view, R.id.ll_phone_or_email, "field 'llPhoneOrEmail'", LinearLayout.class);
    llPhoneOrEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Password manager group, with the usual five views in label, result text, result container,
    // icon, container order.
    view = Utils.findRequiredView(source, R.id.tv_password_manager, "field 'tvPasswordManager' and method 'onClick'");
    target.tvPasswordManager = Utils.castView(view, R.id.tv_password_manager, "field 'tvPasswordManager'", TextView.class);
    tvPasswordManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_password_manager_result, "field 'tvPasswordManagerResult' and method 'onClick'");
    target.tvPasswordManagerResult = Utils.castView(view, R.id.tv_password_manager_result, "field 'tvPasswordManagerResult'", TextView.class);
    tvPasswordManagerResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_password_manager_result, "field 'llPasswordManagerResult' and method 'onClick'");
    target.llPasswordManagerResult = Utils.castView(view, R.id.ll_password_manager_result, "field 'llPasswordManagerResult'", LinearLayout.class);
    llPasswordManagerResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_manager, "field 'ivPasswordManager' and method 'onClick'");
    target.ivPasswordManager = Utils.castView(view, R.id.iv_password_manager, "field 'ivPasswordManager'", ImageView.class);
    ivPasswordManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_password_manager, "field 'llPasswordManager' and method 'onClick'");
    target.llPasswordManager = Utils.castView(view, R.id.ll_password_manager, "field 'llPasswordManager'", LinearLayout.class);
    llPasswordManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Feedback group, bound the same way. Any id missing from the layout stops binding here, and
    // the later groups are left unassigned.
    view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'tvFeedback' and method 'onClick'");
    target.tvFeedback = Utils.castView(view, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
    tvFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback_result, "field 'tvFeedbackResult' and method 'onClick'");
    target.tvFeedbackResult = Utils.castView(view, R.id.tv_feedback_result, "field 'tvFeedbackResult'", TextView.class);
    tvFeedbackResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback_result, "field 'llFeedbackResult' and method 'onClick'");
    target.llFeedbackResult = Utils.castView(view, R.id.ll_feedback_result, "field 'llFeedbackResult'", LinearLayout.class);
    llFeedbackResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_feedback, "field 'ivFeedback' and method 'onClick'");
    target.ivFeedback = Utils.castView(view, R.id.iv_feedback, "field 'ivFeedback'", ImageView.class);
    ivFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "field 'llFeedback' and method 'onClick'");
    target.llFeedback = Utils.castView(view, R.id.ll_feedback, "field 'llFeedback'", LinearLayout.class);
    llFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Version group, again five views. The result text is bound like every other row and receives
    // taps through onClick.
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'onClick'");
    target.tvVersion = Utils.castView(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
    tvVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_version_result, "field 'tvVersionResult' and method 'onClick'");
    target.tvVersionResult = Utils.castView(view, R.id.tv_version_result, "field 'tvVersionResult'", TextView.class);
    tvVersionResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_version_result, "field 'llVersionResult' and method 'onClick'");
    target.llVersionResult = Utils.castView(view, R.id.ll_version_result, "field 'llVersionResult'", LinearLayout.class);
    llVersionResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_version, "field 'ivVersion' and method 'onClick'");
    target.ivVersion = Utils.castView(view, R.id.iv_version, "field 'ivVersion'", ImageView.class);
    ivVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_version, "field 'llVersion' and method 'onClick'");
    target.llVersion = Utils.castView(view, R.id.ll_version, "field 'llVersion'", LinearLayout.class);
    llVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The sign-out group has only two views, the label and its container, and no result view or
    // icon.
    view = Utils.findRequiredView(source, R.id.tv_sign_out, "field 'tvSignOut' and method 'onClick'");
    target.tvSignOut = Utils.castView(view, R.id.tv_sign_out, "field 'tvSignOut'", TextView.class);
    tvSignOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // After this block, all 35 activity fields assigned by this constructor are set.
    view = Utils.findRequiredView(source, R.id.ll_sign_out, "field 'llSignOut' and method 'onClick'");
    target.llSignOut = Utils.castView(view, R.id.ll_sign_out, "field 'llSignOut'", LinearLayout.class);
    llSignOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The description mentions only the method because no field is assigned. The lookup is still
    // required, so removing iv_phone_or_email from the layout makes binding throw, even though the
    // activity never reads this view through a field.
    view = Utils.findRequiredView(source, R.id.iv_phone_or_email, "method 'onClick'");
    // Stored here only; this is the one view whose listener unbind() removes without a matching
    // activity field to null.
    ivPhoneOrEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases the binding by nulling the activity's view fields and then detaching every listener
   * this object attached. A second call throws instead of repeating the work.
   */
  @Override
  public void unbind() {
    // Copies the target to a local so the field can be cleared before the rest of the work. A
    // second call then fails at the check below, even if this call throws halfway through.
    SettingActivity target = this.target;
    // Guards against unbinding twice. Because the constructor always sets the target, only a call
    // after a completed or started unbind() reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first also drops this object's own reference to the activity, whatever happens
    // in the steps below.
    this.target = null;

    // Only the 35 fields the constructor assigned are nulled. The phone-or-email icon has no
    // activity field, so nothing is cleared for it in this block.
    target.tvAvatar = null;
    target.ivAvatarResult = null;
    target.llAvatarResult = null;
    target.llAvatar = null;
    target.tvNickname = null;
    target.tvNicknameResult = null;
    target.llNicknameResult = null;
    target.ivNickname = null;
    target.llNickname = null;
    target.tvIntroduction = null;
    target.tvIntroductionResult = null;
    target.llIntroductionResult = null;
    target.ivIntroduction = null;
    target.llIntroduction = null;
    target.tvPhoneOrEmail = null;
    target.tvPhoneOrEmailResult = null;
    target.llPhoneOrEmailResult = null;
    target.llPhoneOrEmail = null;
    target.tvPasswordManager = null;
    target.tvPasswordManagerResult = null;
    target.llPasswordManagerResult = null;
    target.ivPasswordManager = null;
    target.llPasswordManager = null;
    target.tvFeedback = null;
    target.tvFeedbackResult = null;
    target.llFeedbackResult = null;
    target.ivFeedback = null;
    target.llFeedback = null;
    target.tvVersion = null;
    target.tvVersionResult = null;
    target.llVersionResult = null;
    target.ivVersion = null;
    target.llVersion = null;
    target.tvSignOut = null;
    target.llSignOut = null;

    // Removing each listener is what cuts the link from view to activity. Each anonymous listener
    // captured the constructor's target parameter and would keep the activity reachable from any
    // view that outlives it. Nulling the field afterwards drops this object's own hold on the
    // view.
    tvAvatarView.setOnClickListener(null);
    tvAvatarView = null;
    ivAvatarResultView.setOnClickListener(null);
    ivAvatarResultView = null;
    llAvatarResultView.setOnClickListener(null);
    llAvatarResultView = null;
    llAvatarView.setOnClickListener(null);
    llAvatarView = null;
    tvNicknameView.setOnClickListener(null);
    tvNicknameView = null;
    tvNicknameResultView.setOnClickListener(null);
    tvNicknameResultView = null;
    llNicknameResultView.setOnClickListener(null);
    llNicknameResultView = null;
    ivNicknameView.setOnClickListener(null);
    ivNicknameView = null;
    llNicknameView.setOnClickListener(null);
    llNicknameView = null;
    tvIntroductionView.setOnClickListener(null);
    tvIntroductionView = null;
    tvIntroductionResultView.setOnClickListener(null);
    tvIntroductionResultView = null;
    llIntroductionResultView.setOnClickListener(null);
    llIntroductionResultView = null;
    ivIntroductionView.setOnClickListener(null);
    ivIntroductionView = null;
    llIntroductionView.setOnClickListener(null);
    llIntroductionView = null;
    tvPhoneOrEmailView.setOnClickListener(null);
    tvPhoneOrEmailView = null;
    tvPhoneOrEmailResultView.setOnClickListener(null);
    tvPhoneOrEmailResultView = null;
    llPhoneOrEmailResultView.setOnClickListener(null);
    llPhoneOrEmailResultView = null;
    llPhoneOrEmailView.setOnClickListener(null);
    llPhoneOrEmailView = null;
    tvPasswordManagerView.setOnClickListener(null);
    tvPasswordManagerView = null;
    tvPasswordManagerResultView.setOnClickListener(null);
    tvPasswordManagerResultView = null;
    llPasswordManagerResultView.setOnClickListener(null);
    llPasswordManagerResultView = null;
    ivPasswordManagerView.setOnClickListener(null);
    ivPasswordManagerView = null;
    llPasswordManagerView.setOnClickListener(null);
    llPasswordManagerView = null;
    tvFeedbackView.setOnClickListener(null);
    tvFeedbackView = null;
    tvFeedbackResultView.setOnClickListener(null);
    tvFeedbackResultView = null;
    llFeedbackResultView.setOnClickListener(null);
    llFeedbackResultView = null;
    ivFeedbackView.setOnClickListener(null);
    ivFeedbackView = null;
    llFeedbackView.setOnClickListener(null);
    llFeedbackView = null;
    tvVersionView.setOnClickListener(null);
    tvVersionView = null;
    tvVersionResultView.setOnClickListener(null);
    tvVersionResultView = null;
    llVersionResultView.setOnClickListener(null);
    llVersionResultView = null;
    ivVersionView.setOnClickListener(null);
    ivVersionView = null;
    llVersionView.setOnClickListener(null);
    llVersionView = null;
    tvSignOutView.setOnClickListener(null);
    tvSignOutView = null;
    llSignOutView.setOnClickListener(null);
    llSignOutView = null;
    // The field-less phone-or-email icon is detached like the rest, because its listener also
    // captured the activity.
    ivPhoneOrEmailView.setOnClickListener(null);
    ivPhoneOrEmailView = null;
  }
}
