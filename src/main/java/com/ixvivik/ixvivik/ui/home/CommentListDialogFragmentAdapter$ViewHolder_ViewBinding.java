/*
 * Wires the nine views of a comment row into the fields of
 * CommentListDialogFragmentAdapter.ViewHolder, and clears them again on unbind. The constructor
 * looks up each view by id in the given row view using the optional lookup. If an id is missing
 * from the layout, its field is left null instead of failing. unbind may run only once per
 * binding.
 */
package com.ixvivik.ixvivik.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class CommentListDialogFragmentAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind. After that it is null, which marks the binding as spent.
   */
  private CommentListDialogFragmentAdapter.ViewHolder target;

  public CommentListDialogFragmentAdapter$ViewHolder_ViewBinding(
      CommentListDialogFragmentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivUserAvatar = Utils.findOptionalViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    target.tvUserName = Utils.findOptionalViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvCommentContent = Utils.findOptionalViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", TextView.class);
    target.tvCommentTime = Utils.findOptionalViewAsType(source, R.id.tv_comment_time, "field 'tvCommentTime'", TextView.class);
    target.tvCommentReply = Utils.findOptionalViewAsType(source, R.id.tv_comment_reply, "field 'tvCommentReply'", TextView.class);
    target.ivPraise = Utils.findOptionalViewAsType(source, R.id.iv_praise, "field 'ivPraise'", ImageView.class);
    target.tvPraiseNum = Utils.findOptionalViewAsType(source, R.id.tv_praise_num, "field 'tvPraiseNum'", TextView.class);
    target.rvComCommentList = Utils.findOptionalViewAsType(source, R.id.rv_com_comment_list, "field 'rvComCommentList'", RecyclerView.class);
    target.tvMore = Utils.findOptionalViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentListDialogFragmentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before the fields are cleared, so any later unbind call hits the check above and
    // throws.
    this.target = null;

    target.ivUserAvatar = null;
    target.tvUserName = null;
    target.tvCommentContent = null;
    target.tvCommentTime = null;
    target.tvCommentReply = null;
    target.ivPraise = null;
    target.tvPraiseNum = null;
    target.rvComCommentList = null;
    target.tvMore = null;
  }
}
