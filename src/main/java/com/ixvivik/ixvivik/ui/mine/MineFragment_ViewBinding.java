/*
 * Wires the views of a MineFragment layout into the fragment's fields and routes their clicks to
 * the fragment's single onClick method, then undoes all of it on unbind. The constructor finds
 * each view by id under the source view, casts it to the field's widget type and assigns it to the
 * target fragment. 21 of the 25 bound views also get a debounced click listener that calls
 * target.onClick(v), and those 21 views are kept in this object's own fields. unbind may be called
 * only once: it clears the 25 fragment fields, detaches the 21 listeners and drops every reference
 * this object holds.
 */
package com.ixvivik.ixvivik.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is non-null from construction until unbind, and unbind uses its
   * null state to detect a second call.
   */
  private MineFragment target;

  /**
   * Views that carry a click listener are kept here only so unbind can remove that listener. Views
   * bound without a listener, such as tvAccumulatedPoints or llLogin, have no field of this kind.
   */
  private View tvClickToLoginView;
  private View tvNicknameView;
  private View tvDescView;
  private View ivAvatarView;
  private View tvGradeView;
  private View ivQrCodeView;
  private View llAccumulatedPointsView;
  private View llVirtualWealthView;
  private View llMyCollectionView;
  private View tvMyCollectionView;
  private View ivMyCollectionView;
  private View ivMyCollectionArrowView;
  private View llMyAttentionView;
  private View tvMyAttentionView;
  private View ivMyAttentionView;
  private View ivMyAttentionArrowView;
  private View llMyFansView;
  private View tvMyFansView;
  private View ivMyFansView;
  private View ivMyFansArrowView;
  private View ivSettingView;

  /**
   * source is the root that every id is searched under. Every lookup is required, so a layout that
   * lacks one of these ids, or holds it as a different widget type, stops binding with an
   * exception at the first failing lookup. The fragment is then left only partly bound.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when R.id.tv_click_to_login is absent, and the
    // description string, naming both the field and the method that depend on this view, appears
    // in that message.
    view = Utils.findRequiredView(source, R.id.tv_click_to_login, "field 'tvClickToLogin' and method 'onClick'");
    // castView checks the found view against TextView and throws IllegalStateException on a
    // mismatch rather than a raw ClassCastException.
    target.tvClickToLogin = Utils.castView(view, R.id.tv_click_to_login, "field 'tvClickToLogin'", TextView.class);
    tvClickToLoginView = view;
    // The listener forwards the clicked view itself, so one onClick receives all 21 sources and
    // has only v to tell them apart. The library's debouncing base class drops a click that
    // arrives before its posted re-enable has run. That guard is shared by every such listener, so
    // two quick taps on different views yield one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname' and method 'onClick'");
    target.tvNickname = Utils.castView(view, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    tvNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_desc, "field 'tvDesc' and method 'onClick'");
    target.tvDesc = Utils.castView(view, R.id.tv_mine_desc, "field 'tvDesc'", TextView.class);
    tvDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    ivAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_grade, "field 'tvGrade' and method 'onClick'");
    target.tvGrade = Utils.castView(view, R.id.tv_mine_grade, "field 'tvGrade'", TextView.class);
    tvGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qr_code, "field 'ivQrCode' and method 'onClick'");
    target.ivQrCode = Utils.castView(view, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    ivQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The whole accumulated-points row is the click target. The number inside it, bound next, has
    // no listener of its own.
    view = Utils.findRequiredView(source, R.id.ll_accumulated_points, "field 'llAccumulatedPoints' and method 'onClick'");
    target.llAccumulatedPoints = Utils.castView(view, R.id.ll_accumulated_points, "field 'llAccumulatedPoints'", LinearLayout.class);
    llAccumulatedPointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step. No listener is attached, so
    // this view has no field here, and unbind only clears the fragment's reference to it.
    target.tvAccumulatedPoints = Utils.findRequiredViewAsType(source, R.id.tv_accumulated_points, "field 'tvAccumulatedPoints'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_virtual_wealth, "field 'llVirtualWealth' and method 'onClick'");
    target.llVirtualWealth = Utils.castView(view, R.id.ll_virtual_wealth, "field 'llVirtualWealth'", LinearLayout.class);
    llVirtualWealthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvVirtualWealth = Utils.findRequiredViewAsType(source, R.id.tv_virtual_wealth, "field 'tvVirtualWealth'", TextView.class);
    // The collection row binds its container, label, icon and arrow separately, each with its own
    // listener, so a tap on any of the four reaches onClick with a different view. The attention
    // and fans rows below follow the same pattern.
    view = Utils.findRequiredView(source, R.id.ll_my_collection, "field 'llMyCollection' and method 'onClick'");
    target.llMyCollection = Utils.castView(view, R.id.ll_my_collection, "field 'llMyCollection'", LinearLayout.class);
    llMyCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_collection, "field 'tvMyCollection' and method 'onClick'");
    target.tvMyCollection = Utils.castView(view, R.id.tv_my_collection, "field 'tvMyCollection'", TextView.class);
    tvMyCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_collection, "field 'ivMyCollection' and method 'onClick'");
    target.ivMyCollection = Utils.castView(view, R.id.iv_my_collection, "field 'ivMyCollection'", ImageView.class);
    ivMyCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_collection_arrow, "field 'ivMyCollectionArrow' and method 'onClick'");
    target.ivMyCollectionArrow = Utils.castView(view, R.id.iv_my_collection_arrow, "field 'ivMyCollectionArrow'", ImageView.class);
    ivMyCollectionArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_attention, "field 'llMyAttention' and method 'onClick'");
    target.llMyAttention = Utils.castView(view, R.id.ll_my_attention, "field 'llMyAttention'", LinearLayout.class);
    llMyAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_attention, "field 'tvMyAttention' and method 'onClick'");
    target.tvMyAttention = Utils.castView(view, R.id.tv_my_attention, "field 'tvMyAttention'", TextView.class);
    tvMyAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_attention, "field 'ivMyAttention' and method 'onClick'");
    target.ivMyAttention = Utils.castView(view, R.id.iv_my_attention, "field 'ivMyAttention'", ImageView.class);
    ivMyAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_attention_arrow, "field 'ivMyAttentionArrow' and method 'onClick'");
    target.ivMyAttentionArrow = Utils.castView(view, R.id.iv_my_attention_arrow, "field 'ivMyAttentionArrow'", ImageView.class);
    ivMyAttentionArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_fans, "field 'llMyFans' and method 'onClick'");
    target.llMyFans = Utils.castView(view, R.id.ll_my_fans, "field 'llMyFans'", LinearLayout.class);
    llMyFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_fans, "field 'tvMyFans' and method 'onClick'");
    target.tvMyFans = Utils.castView(view, R.id.tv_my_fans, "field 'tvMyFans'", TextView.class);
    tvMyFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_fans, "field 'ivMyFans' and method 'onClick'");
    target.ivMyFans = Utils.castView(view, R.id.iv_my_fans, "field 'ivMyFans'", ImageView.class);
    ivMyFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_fans_arrow, "field 'ivMyFansArrow' and method 'onClick'");
    target.ivMyFansArrow = Utils.castView(view, R.id.iv_my_fans_arrow, "field 'ivMyFansArrow'", ImageView.class);
    ivMyFansArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onClick'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two login-state containers are bound for field access only, without listeners.
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
    target.llAlreadyLogin = Utils.findRequiredViewAsType(source, R.id.ll_already_login, "field 'llAlreadyLogin'", LinearLayout.class);
  }

  /**
   * Releases every reference taken in the constructor once the fragment's views are no longer
   * needed.
   */
  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second call finds target already null and throws, so the same binding must not be unbound
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so the guard above also trips if a later step throws.
    this.target = null;

    // Nulling the fragment fields lets the old view hierarchy be collected while the fragment
    // object lives on. Any later use of these fields then fails with a NullPointerException
    // instead of touching a detached view.
    target.tvClickToLogin = null;
    target.tvNickname = null;
    target.tvDesc = null;
    target.ivAvatar = null;
    target.tvGrade = null;
    target.ivQrCode = null;
    target.llAccumulatedPoints = null;
    target.tvAccumulatedPoints = null;
    target.llVirtualWealth = null;
    target.tvVirtualWealth = null;
    target.llMyCollection = null;
    target.tvMyCollection = null;
    target.ivMyCollection = null;
    target.ivMyCollectionArrow = null;
    target.llMyAttention = null;
    target.tvMyAttention = null;
    target.ivMyAttention = null;
    target.ivMyAttentionArrow = null;
    target.llMyFans = null;
    target.tvMyFans = null;
    target.ivMyFans = null;
    target.ivMyFansArrow = null;
    target.ivSetting = null;
    target.llLogin = null;
    target.llAlreadyLogin = null;

    // Each anonymous listener captures the fragment, so removing it breaks the link from the view
    // back to the fragment. The view field is then dropped, so this binding holds nothing either.
    tvClickToLoginView.setOnClickListener(null);
    tvClickToLoginView = null;
    tvNicknameView.setOnClickListener(null);
    tvNicknameView = null;
    tvDescView.setOnClickListener(null);
    tvDescView = null;
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
    tvGradeView.setOnClickListener(null);
    tvGradeView = null;
    ivQrCodeView.setOnClickListener(null);
    ivQrCodeView = null;
    llAccumulatedPointsView.setOnClickListener(null);
    llAccumulatedPointsView = null;
    llVirtualWealthView.setOnClickListener(null);
    llVirtualWealthView = null;
    llMyCollectionView.setOnClickListener(null);
    llMyCollectionView = null;
    tvMyCollectionView.setOnClickListener(null);
    tvMyCollectionView = null;
    ivMyCollectionView.setOnClickListener(null);
    ivMyCollectionView = null;
    ivMyCollectionArrowView.setOnClickListener(null);
    ivMyCollectionArrowView = null;
    llMyAttentionView.setOnClickListener(null);
    llMyAttentionView = null;
    tvMyAttentionView.setOnClickListener(null);
    tvMyAttentionView = null;
    ivMyAttentionView.setOnClickListener(null);
    ivMyAttentionView = null;
    ivMyAttentionArrowView.setOnClickListener(null);
    ivMyAttentionArrowView = null;
    llMyFansView.setOnClickListener(null);
    llMyFansView = null;
    tvMyFansView.setOnClickListener(null);
    tvMyFansView = null;
    ivMyFansView.setOnClickListener(null);
    ivMyFansView = null;
    ivMyFansArrowView.setOnClickListener(null);
    ivMyFansArrowView = null;
    // ivSetting is the last of the 21 listener views. A view added to the constructor with a
    // listener needs a matching pair of lines here and a null assignment above.
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
  }
}
