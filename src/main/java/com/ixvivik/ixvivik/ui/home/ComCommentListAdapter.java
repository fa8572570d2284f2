/*
 * Fills each row of a paginated comment list from a comment DTO and forwards taps to a single
 * listener. convert sets the round avatar, names, content, time, like state and count. It then
 * attaches click handlers that report the row's current adapter position and its DTO. All rows
 * share one listener, which may be null. ButterKnife binds the ViewHolder fields when each holder
 * is built.
 */
package com.ixvivik.ixvivik.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.ComCommentListDTO;
import com.ixvivik.ixvivik.utils.DateUtils;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 评论列表item的适配器
 */
public class ComCommentListAdapter extends BaseQuickAdapter<ComCommentListDTO.ComCommentDTO,
    ComCommentListAdapter.ViewHolder> implements
    LoadMoreModule {

  /**
   * Shared by every row; while it is null, every click handler below does nothing.
   */
  private OnComCommentClickListener onComCommentClickListener;

  public ComCommentListAdapter(int layoutResId,
      List<ComCommentListDTO.ComCommentDTO> data) {
    super(layoutResId, data);
  }

  /**
   * Uses the standard comment row layout and starts with no data.
   */
  public ComCommentListAdapter() {
    super(R.layout.com_comment_list_item);
  }

  public void setOnComCommentClickListener(OnComCommentClickListener onComCommentClickListener) {
    this.onComCommentClickListener = onComCommentClickListener;
  }

  @Override
  protected void convert(ViewHolder viewHolder, ComCommentListDTO.ComCommentDTO comCommentDTO) {
    // Resizing to size by size with centerCrop gives a square image, which the circle
    // transformation then rounds. The placeholder shows while the avatar loads.
    int size = getContext().getResources().getDimensionPixelSize(R.dimen.comment_detail_avatar_size);
    Picasso.with(getContext()).load(comCommentDTO.getFromHead()).placeholder(R.mipmap.avatar_default).resize(size, size).centerCrop().transform(new PicassoCircleTransformation(0)).into(viewHolder.ivAvatar);
    viewHolder.tvUserName.setText(comCommentDTO.getFromNickname());
    viewHolder.tvToUserName.setText(comCommentDTO.getToNickname());
    // The avatar, sender name and recipient name all call onAvatarClick. The position is read at
    // tap time, so it reflects later moves and can be -1 while the row is being removed.
    viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onComCommentClickListener != null) {
          onComCommentClickListener.onAvatarClick(viewHolder.getAdapterPosition(),comCommentDTO);
        }
      }
    });
    viewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onComCommentClickListener != null) {
          onComCommentClickListener.onAvatarClick(viewHolder.getAdapterPosition(),comCommentDTO);
        }
      }
    });
    viewHolder.tvToUserName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onComCommentClickListener != null) {
          onComCommentClickListener.onAvatarClick(viewHolder.getAdapterPosition(),comCommentDTO);
        }
      }
    });
    viewHolder.tvCommentContent.setText(comCommentDTO.getContent());
    String tempTimeString;
    // Prefers the createTime string. When it is null, addtime is treated as seconds, so 1700000000
    // becomes 1700000000000 ms; the long literal keeps that product from overflowing int.
    if (comCommentDTO.getCreateTime()==null){
      tempTimeString=DateUtils.formatUnixTime(comCommentDTO.getAddtime()*1000L);
    }
    else {
      tempTimeString=comCommentDTO.getCreateTime();
    }
    viewHolder.tvCommentTime.setText(tempTimeString);
    // Any non-zero status shows the like icon as selected.
    viewHolder.ivPraise.setSelected(comCommentDTO.getStatus()!=0);
    viewHolder.ivPraise.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onComCommentClickListener != null) {
          onComCommentClickListener.onPraiseClick(viewHolder.getAdapterPosition(),comCommentDTO);
          // Redraws all rows so that changes the listener made to the DTO become visible.
          notifyDataSetChanged();
        }
      }
    });
    // Appending an empty string turns the count into text for display.
    viewHolder.tvPraiseNum.setText(comCommentDTO.getLove()+"");
    viewHolder.tvCommentReply.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onComCommentClickListener != null) {
          onComCommentClickListener.onReplyClick(viewHolder.getAdapterPosition(),comCommentDTO);
          notifyDataSetChanged();
        }
      }
    });
  }

  public interface OnComCommentClickListener {

    void onPraiseClick(int position,ComCommentListDTO.ComCommentDTO comCommentDTO);

    void onReplyClick(int position,ComCommentListDTO.ComCommentDTO comCommentDTO);

    void onAvatarClick(int position,ComCommentListDTO.ComCommentDTO comCommentDTO);
  }

  public static class ViewHolder extends BaseViewHolder {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_to_user_name)
    TextView tvToUserName;
    @BindView(R.id.tv_comment_content)
    TextView tvCommentContent;
    @BindView(R.id.tv_comment_time)
    TextView tvCommentTime;
    @BindView(R.id.tv_comment_reply)
    TextView tvCommentReply;
    @BindView(R.id.iv_praise)
    ImageView ivPraise;
    @BindView(R.id.tv_praise_num)
    TextView tvPraiseNum;

    public ViewHolder(View view) {
      super(view);
      // Fills each @BindView field by looking up its id in the row view.
      ButterKnife.bind(this, view);
    }
  }

}
