/*
 * Wires each view field of a comment-list ViewHolder to the view with the matching id in its row,
 * and later clears those fields. The constructor does every lookup once. unbind drops the holder
 * reference and nulls each field, and it may run only once per binding.
 */
package com.ixvivik.ixvivik.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class ComCommentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private ComCommentListAdapter.ViewHolder target;

  public ComCommentListAdapter$ViewHolder_ViewBinding(ComCommentListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // These are optional lookups, so a row layout without one of these ids leaves that field null
    // instead of failing. The quoted text only labels the field in error messages.
    target.ivAvatar = Utils.findOptionalViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findOptionalViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvToUserName = Utils.findOptionalViewAsType(source, R.id.tv_to_user_name, "field 'tvToUserName'", TextView.class);
    target.tvCommentContent = Utils.findOptionalViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", TextView.class);
    target.tvCommentTime = Utils.findOptionalViewAsType(source, R.id.tv_comment_time, "field 'tvCommentTime'", TextView.class);
    target.tvCommentReply = Utils.findOptionalViewAsType(source, R.id.tv_comment_reply, "field 'tvCommentReply'", TextView.class);
    target.ivPraise = Utils.findOptionalViewAsType(source, R.id.iv_praise, "field 'ivPraise'", ImageView.class);
    target.tvPraiseNum = Utils.findOptionalViewAsType(source, R.id.tv_praise_num, "field 'tvPraiseNum'", TextView.class);
  }

  @Override
  public void unbind() {
    ComCommentListAdapter.ViewHolder target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvToUserName = null;
    target.tvCommentContent = null;
    target.tvCommentTime = null;
    target.tvCommentReply = null;
    target.ivPraise = null;
    target.tvPraiseNum = null;
  }
}
