/*
 * Binds followed-user entries to list rows, with paging supplied by the load-more module. Each row
 * shows a circular avatar, the name and a follow button styled from the item's followed flag. The
 * button is hidden on the signed-in user's own row. Clicks are passed to one registered listener
 * as adapter positions, and the adapter leaves the items themselves unchanged.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.UserFollowsDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.squareup.picasso.Picasso;

public class UserFollowListAdapter extends BaseQuickAdapter<UserFollowsDTO.UserFollows.FollowItem, UserFollowListAdapter.ViewHolder> implements LoadMoreModule {
    private Context context;

    public UserFollowListAdapter(Context context) {
        super(R.layout.user_follow_item);
        this.context=context;
    }

    @Override
    protected void convert(ViewHolder holder, UserFollowsDTO.UserFollows.FollowItem item) {
        // 48 dp is converted to pixels so that Picasso resizes and crops the avatar to its display
        // size before the circle transform.
        int avatarSize = DensityUtils.dp2px(context, 48f);
        Picasso.
                with(context)
                .load(item.getUserAvatar())
                .placeholder(R.mipmap.avatar_default)
                .resize(avatarSize, avatarSize)
                .centerCrop()
                .transform(new PicassoCircleTransformation(0))
                .into(holder.ivUserAvatar);
        holder.tvUserName.setText(item.getUserName());
        // The button is hidden only when a user is signed in and the item's id equals that user's
        // id in string form.
        if (ClientUserManager.getInstance().getCurrentUser() != null && item.getUserId().equals(ClientUserManager.getInstance().getCurrentUser().userId + "")) {
            holder.tvFollow.setVisibility(View.GONE);
        } else {
            holder.tvFollow.setVisibility(View.VISIBLE);
        }
        // Every branch sets the background, the text colour and the text, so a recycled row keeps
        // nothing from the item it showed before.
        if (item.isFollowed()) {
            holder.tvFollow.setBackgroundResource(R.drawable.shape_followed_bg_dark);
            holder.tvFollow.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.theme_text_primary2, context.getTheme()));
            holder.tvFollow.setText(R.string.followed);
        } else {
            holder.tvFollow.setBackgroundResource(R.drawable.shape_follow_bg);
            holder.tvFollow.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, context.getTheme()));
            holder.tvFollow.setText(R.string.follow);
        }
        holder.tvFollow.setOnClickListener(view -> {
            if (mOnFollowItemClickListener != null) {
                // The requested state is the opposite of the current flag. The item itself is left
                // unchanged, so whatever handles the click decides when to update it.
                boolean updated = !item.isFollowed();
                // The position is read at click time, so it stays correct after rows above it are
                // inserted or removed.
                mOnFollowItemClickListener.onFollowButtonClick(holder.getAdapterPosition(), updated);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            if (mOnFollowItemClickListener != null) {
                mOnFollowItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * ButterKnife.bind assigns the annotated fields through the generated binding class before the
     * constructor returns.
     */
    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_user_avatar)
        ImageView ivUserAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_follow)
        TextView tvFollow;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * While this is null, clicks on a row or its button are ignored.
     */
    private OnFollowItemClickListener mOnFollowItemClickListener;

    public interface OnFollowItemClickListener {
        void onFollowButtonClick(int position, boolean updated);

        void onItemClick(int position);
    }

    /**
     * Only one listener is kept, and a new registration replaces the old one.
     */
    public void registerOnFollowItemClickListener(OnFollowItemClickListener onFollowItemClickListener) {
        mOnFollowItemClickListener = onFollowItemClickListener;
    }

    /**
     * Lets the owner detach itself so that later clicks no longer reach it.
     */
    public void unregisterOnFollowItemClickListener() {
        mOnFollowItemClickListener = null;
    }
}
