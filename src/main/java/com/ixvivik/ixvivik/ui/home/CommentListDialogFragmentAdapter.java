/*
 * Binds each top-level comment to a row of comment_list_item and turns taps on that row into calls
 * on one OnCommentClickListener. On every bind, convert fills the row's texts and avatar. It then
 * builds a fresh ComCommentListAdapter for the row's nested reply list and routes that adapter's
 * taps and load-more request back through the same listener. The child adapter is passed along so
 * the caller can fill or update it. Positions are read from the holder when a tap happens, not
 * when the row is bound.
 */
package com.ixvivik.ixvivik.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.ComCommentListDTO;
import com.ixvivik.ixvivik.data.entities.dto.CommentListDTO.CommentDTO;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.ixvivik.ixvivik.views.DividerItemDecoration;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentListDialogFragmentAdapter extends BaseQuickAdapter<CommentDTO, CommentListDialogFragmentAdapter.ViewHolder>
        implements LoadMoreModule {

    /**
     * Read at tap time by every click handler, so it may be set or replaced after rows are bound.
     * While it is null, taps are ignored.
     */
    private OnCommentClickListener onCommentClickListener;

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    public CommentListDialogFragmentAdapter(List<CommentDTO> data) {
        super(R.layout.comment_list_item, data);
    }

    public CommentListDialogFragmentAdapter() {
        super(R.layout.comment_list_item);
    }

    @Override
    protected void convert(ViewHolder viewHolder, CommentDTO commentDTO) {
        // The avatar is resized to a square of the album_detail_avatar_size dimension,
        // center-cropped, then clipped to a circle. The default avatar shows while the image
        // loads.
        final int avatarSize = getContext().getResources().getDimensionPixelSize(R.dimen.album_detail_avatar_size);
        Picasso.with(getContext()).load(commentDTO.getUserAvatar())
                .placeholder(R.mipmap.avatar_default)
                .resize(avatarSize, avatarSize)
                .centerCrop()
                .transform(new PicassoCircleTransformation(0))
                .into(viewHolder.ivUserAvatar);

        viewHolder.tvUserName.setText(commentDTO.getUserName());
        // Both the avatar and the name report onAvatarClick. getAdapterPosition is read when the
        // tap happens, so it follows rows that have moved since binding. It can be
        // RecyclerView.NO_POSITION (-1) if the row has been removed.
        viewHolder.ivUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onAvatarClick(viewHolder.getAdapterPosition(), commentDTO);
                }
            }
        });
        viewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onAvatarClick(viewHolder.getAdapterPosition(), commentDTO);
                }
            }
        });

        viewHolder.tvCommentContent.setText(commentDTO.getComment());
        viewHolder.tvCommentTime.setText(commentDTO.getCommentTime());
        viewHolder.tvCommentReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onReplyClick(viewHolder.getAdapterPosition(), commentDTO);
                }
            }
        });
        // Any non-zero isPraise, for example 1, selects the icon, and 0 deselects it. Setting it
        // on every bind also resets the state a recycled holder carried.
        viewHolder.ivPraise.setSelected(commentDTO.getIsPraise() != 0);
        viewHolder.ivPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onPraiseClick(viewHolder.getAdapterPosition(), commentDTO);
                }
            }
        });

        // Appending an empty string turns the count into text, so setText is never handed a number
        // that it would read as a string resource id.
        viewHolder.tvPraiseNum.setText(commentDTO.getPraiseNum() + "");

        // The layout manager is replaced on every bind, including on recycled holders.
        viewHolder.rvComCommentList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Recycled holders already carry the divider; add it only once
        if (viewHolder.rvComCommentList.getItemDecorationCount() == 0) {
            viewHolder.rvComCommentList.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        }

        // A new child adapter is created on every bind, so a recycled row cannot keep the replies
        // of the comment it showed before. No list is given to it here; the caller receives it
        // through the listener calls below and can fill it.
        ComCommentListAdapter comCommentListAdapter = new ComCommentListAdapter();
        // Child taps are forwarded with two positions: the parent row's position, read at tap
        // time, and the reply's position within the child list. The child adapter itself is passed
        // too.
        comCommentListAdapter.setOnComCommentClickListener(new ComCommentListAdapter.OnComCommentClickListener() {
            @Override
            public void onPraiseClick(int position,  ComCommentListDTO.ComCommentDTO comCommentDTO) {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onChildPraiseClick(viewHolder.getAdapterPosition(), position, comCommentListAdapter, comCommentDTO);
                }
            }

            @Override
            public void onAvatarClick(int position, ComCommentListDTO.ComCommentDTO comCommentDTO) {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onChildAvatarClick(viewHolder.getAdapterPosition(), position, comCommentListAdapter, comCommentDTO);
                }
            }

            @Override
            public void onReplyClick(int position, ComCommentListDTO.ComCommentDTO comCommentDTO) {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onChildReplyClick(viewHolder.getAdapterPosition(), position, comCommentListAdapter, comCommentDTO);
                }
            }
        });
        comCommentListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onLoadMoreClick(comCommentListAdapter, viewHolder.getAdapterPosition(), commentDTO);
                }
            }
        });
        // With auto-load off, reaching the end of the reply list does not call onLoadMore by
        // itself. With load-more disabled for lists that do not fill the view, a short reply list
        // gets no load-more footer.
        comCommentListAdapter.getLoadMoreModule().setAutoLoadMore(false);
        comCommentListAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

        viewHolder.rvComCommentList.setAdapter(comCommentListAdapter);
        // Shown only when the comment reports replies: a commentNum of 0 hides it, while 3 shows
        // it. It is set on every bind so a recycled row does not keep the previous comment's
        // state.
        viewHolder.tvMore.setVisibility(commentDTO.getCommentNum() == 0 ? View.GONE : View.VISIBLE);
        viewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the callback so the same row cannot request its replies twice. It
                // reappears only when the row is bound again.
                viewHolder.tvMore.setVisibility(View.GONE);
                if (onCommentClickListener != null) {
                    onCommentClickListener.onShowMoreClick(comCommentListAdapter, viewHolder.getAdapterPosition(), commentDTO);
                }
            }
        });
    }

    /**
     * The fields are package-private because the binding class assigns them directly.
     * ButterKnife.bind in the constructor fills them from the row view, and any view missing from
     * the layout stays null.
     */
    static class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_user_avatar)
        ImageView ivUserAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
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
        @BindView(R.id.rv_com_comment_list)
        RecyclerView rvComCommentList;
        @BindView(R.id.tv_more)
        TextView tvMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * position is the parent row's adapter position at tap time. In the child callbacks,
     * childPosition is the reply's position inside the given ComCommentListAdapter.
     * onLoadMoreClick and onShowMoreClick also receive the child adapter, so the caller can add
     * replies to the list of the row that asked.
     */
    public interface OnCommentClickListener {
        void onAvatarClick(int position, CommentDTO commentDTO);
        void onReplyClick(int position, CommentDTO commentDTO);
        void onPraiseClick(int position, CommentDTO commentDTO);
        void onLoadMoreClick(ComCommentListAdapter comCommentListAdapter, int position, CommentDTO commentDTO);
        void onShowMoreClick(ComCommentListAdapter comCommentListAdapter, int position, CommentDTO commentDTO);
        void onChildAvatarClick(int position, int childPosition, ComCommentListAdapter comCommentListAdapter, ComCommentListDTO.ComCommentDTO comCommentDTO);
        void onChildReplyClick(int position, int childPosition, ComCommentListAdapter comCommentListAdapter, ComCommentListDTO.ComCommentDTO comCommentDTO);
        void onChildPraiseClick(int position, int childPosition, ComCommentListAdapter comCommentListAdapter, ComCommentListDTO.ComCommentDTO comCommentDTO);
    }
}
