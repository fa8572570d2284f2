/*
 * Binds fan entries to list rows and supports paging through the load-more module. Each row shows
 * a circular avatar, the user name and a follow button. The button's style and text follow the
 * item's followed flag, and the button is hidden on the current user's own row. Clicks on the
 * button or the row are passed to one registered listener as adapter positions, and the adapter
 * itself never changes an item.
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
import com.ixvivik.ixvivik.data.entities.dto.UserFansDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.squareup.picasso.Picasso;

public class UserFansListAdapter extends BaseQuickAdapter<UserFansDTO.UserFans.FansItem, UserFansListAdapter.ViewHolder> implements LoadMoreModule {
    private Context context;

    public UserFansListAdapter(Context context) {
        super(R.layout.user_fans_item);
        this.context=context;
    }
    @Override
    protected void convert(ViewHolder holder, UserFansDTO.UserFans.FansItem item) {
        // Converts 48 dp to pixels, so the avatar is decoded at the on-screen size before it is
        // cropped to a circle.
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
        // The current user's id is turned into a string with + "" so it can be compared with the
        // item's string id. The null check means the button stays visible whenever no user is
        // signed in.
        if (ClientUserManager.getInstance().getCurrentUser() != null && item.getUserId().equals(ClientUserManager.getInstance().getCurrentUser().userId + "")) {
            holder.tvFollow.setVisibility(View.GONE);
        } else {
            holder.tvFollow.setVisibility(View.VISIBLE);
        }
        // Both branches set the background, the text colour and the text. A recycled row therefore
        // never keeps the previous item's style.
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
            if (mOnFansItemClickListener != null) {
                // The listener gets the state being requested, which is the opposite of the
                // current flag. The item is not changed here; the fragment sets the flag only
                // after the server succeeds.
                boolean updated = !item.isFollowed();
                // getAdapterPosition is read when the click happens, so the position reflects
                // inserts made after the row was bound.
                mOnFansItemClickListener.onFollowButtonClick(holder.getAdapterPosition(), updated);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            if (mOnFansItemClickListener != null) {
                mOnFansItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }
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
     * While this is null, row and button clicks do nothing.
     */
    private OnFansItemClickListener mOnFansItemClickListener;

    public interface OnFansItemClickListener {
        void onFollowButtonClick(int position, boolean isFollowed);

        void onItemClick(int position);
    }

    /**
     * A single listener is held, so registering again replaces the earlier one.
     */
    public void registerOnFansItemClickListener(OnFansItemClickListener onFansItemClickListener) {
        mOnFansItemClickListener = onFansItemClickListener;
    }

    public void unregisterOnFansItemClickListener() {
        mOnFansItemClickListener = null;
    }
}
