/*
 * Shows one user's profile header above a two-column grid of that user's albums, paged through a
 * single request that returns both. initWidget builds the header, the grid and load-more, reads
 * the user id from the launching Intent, and loads page one. The first page's reply stores
 * userSocialInfo and draws the header, while later pages only append albums. Scrolling the app bar
 * past half its range fades in a pinned avatar, name and follow button. Follow taps send the
 * opposite state to the server and redraw both follow buttons; the count rows open the follow and
 * fan lists for this user.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.appbar.AppBarLayout;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserSocialHomeInfoDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseActivity;
import com.ixvivik.ixvivik.ui.base.ItemActionListener;
import com.ixvivik.ixvivik.ui.base.PageInfo;
import com.ixvivik.ixvivik.ui.social.my.SocialAlbumPhotosActivity;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.GridSpacingItemDecoration;
import com.ixvivik.ixvivik.views.MaskImageView;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UserSocialHomePageActivity extends BaseActivity implements ItemActionListener, View.OnClickListener {
	private static final String TAG = "UserSocialHomePageActivity";

	/**
	 * Extra key shared by enterUserSocialHomePageActivity and initWidget.
	 */
	private static final String EXTRA_USER_ID = "extra_user_id";

	@BindView(R.id.rv_user)
	RecyclerView rv;
	@BindView(R.id.empty_view)
	ViewGroup emptyView;

	private PageInfo pageInfo = new PageInfo();
	private String userId;
	private UserSocialHomePageAdapter adapter;
	private AppBarLayout appBarLayout;
	private ImageView ivBack;
	private ImageView ivUserAvatar;
	private TextView tvUserName;
	private TextView tvFollow;
	private LinearLayout llFollowCount;
	private TextView tvFollowCount;
	private LinearLayout llFansCount;
	private TextView tvFansCount;
	private LinearLayout llLikedCount;
	private TextView tvLikedCount;
	private FrameLayout sectionDivider;
	private ImageView ivPinUserAvatar;
	private TextView tvPinUserName;
	private TextView tvPinFollow;

	/**
	 * Null until the first page succeeds; displayHeaderInfo, updateUserContent and the follow
	 * click all return early while it is null.
	 */
	private UserSocialHomeInfoDTO.UserSocialInfo userSocialInfo;
	private MaskImageView ivHeaderBg;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_social_homepage;
	}

	@Override
	protected void initWidget(Bundle savedInstanceState) {
		setBackgroundColor(R.color.white);
		initHeaderView();
		initRecyclerView();
		initAdapter();
		initLoadMore();
		// Read before loadData because the request and updateUserContent both use userId.
		userId = getIntent().getStringExtra(EXTRA_USER_ID);
		loadData();
	}

	private void initHeaderView() {
		//启用沉浸模式
		ImmerseModeUtils.open(this);
		ImmerseModeUtils.closeImmerseNavigationBar(this);

		Toolbar toolbar = findViewById(R.id.toolbar_collapsed);
		ImmerseModeUtils.fitsStatusBarMargin(this, new View[]{toolbar});
		ImmerseModeUtils.closeStatusBarDarkMode(this);

		appBarLayout = findViewById(R.id.appbar_layout);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				float progress;
				float ceilingHeight = appBarLayout.getTotalScrollRange();
				// If the total scroll range is 400, the midpoint is 200; an offset of -300 gives
				// (300 - 200) / 200 = 0.5, and -400 gives 1.0. Below the midpoint the value is
				// negative, but that branch sets the alpha to 0 instead.
				progress = (-(float)verticalOffset - ceilingHeight * 0.5F) / ((ceilingHeight - ceilingHeight * 0.5F));
				// Past half the range, the pinned avatar is shown, the pinned name and button fade
				// in, and the status bar switches to dark mode; otherwise all of this is reverted.
				if (-verticalOffset > ceilingHeight * 0.5F) {
					ivPinUserAvatar.setVisibility(View.VISIBLE);
					tvPinUserName.setAlpha(progress * 1.0F);
					tvPinFollow.setAlpha(progress * 1.0F);
					ImmerseModeUtils.openStatusBarDarkMode(UserSocialHomePageActivity.this);
				} else {
					ivPinUserAvatar.setVisibility(View.INVISIBLE);
					tvPinUserName.setAlpha(0.0F);
					tvPinFollow.setAlpha(0.0f);
					ImmerseModeUtils.closeStatusBarDarkMode(UserSocialHomePageActivity.this);
				}
			}
		});

		ivHeaderBg = findViewById(R.id.iv_header_bg);
		ivUserAvatar = findViewById(R.id.iv_user_avatar);
		tvUserName = findViewById(R.id.tv_user_name);
		tvFollow = findViewById(R.id.tv_follow);
		// Every listener registered in this method is routed to onClick, which tells the views
		// apart by id.
		tvFollow.setOnClickListener(this);
		llFollowCount = findViewById(R.id.ll_follow);
		llFollowCount.setOnClickListener(this);
		tvFollowCount = findViewById(R.id.tv_follow_count);
		llFansCount = findViewById(R.id.ll_fans);
		llFansCount.setOnClickListener(this);
		tvFansCount = findViewById(R.id.tv_fans_count);
		llLikedCount = findViewById(R.id.ll_liked);
		tvLikedCount = findViewById(R.id.tv_liked_count);
		sectionDivider = findViewById(R.id.section_divider);

		ivBack = findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		ivPinUserAvatar = findViewById(R.id.iv_pin_user_avatar);
		tvPinUserName = findViewById(R.id.tv_pin_user_name);
		tvPinFollow = findViewById(R.id.tv_pin_follow);
		tvPinFollow.setOnClickListener(this);
	}

	private void displayHeaderInfo() {
		if (userSocialInfo == null) {
			return;
		}

		// The header background is drawn from the same avatar URL, as a bitmap with the options
		// returned by ivHeaderBg.enableGaussBlur().
		Glide.with(this)
				.asBitmap()
				.load(userSocialInfo.getAvatar())
				.apply(ivHeaderBg.enableGaussBlur())
				.into(ivHeaderBg);

		updateUserContent();
	}

	private void updateUserContent() {
		if (userSocialInfo == null) {
			return;
		}
		final int avatarSize = getResources().getDimensionPixelSize(R.dimen.user_homepage_avatar_size);
		Picasso.with(this)
				.load(userSocialInfo.getAvatar())
				.placeholder(R.mipmap.avatar_default)
				.resize(avatarSize, avatarSize)
				.centerCrop()
				.transform(new PicassoCircleTransformation(0))
				.into(ivUserAvatar);
		tvUserName.setText(userSocialInfo.getName());
		Log.i(TAG, "mUserId="+userId +",cUserId=" + (ClientUserManager.getInstance().getCurrentUser() == null ? null : ClientUserManager.getInstance().getCurrentUser().userId));
		// Hides the header follow button when userId equals the current user's id as a string;
		// with no signed-in user, the button is shown. The pinned follow button is not part of
		// this check.
		if (ClientUserManager.getInstance().getCurrentUser() != null && userId.equals(""+ClientUserManager.getInstance().getCurrentUser().userId)) {
			tvFollow.setVisibility(View.GONE);
		} else {
			tvFollow.setVisibility(View.VISIBLE);
		}
		// The header button's style and label follow isFollowed, and the pinned button below
		// repeats the same choice.
		if (userSocialInfo.isFollowed()) {
			tvFollow.setBackgroundResource(R.drawable.shape_followed_bg_dark);
			tvFollow.setTextColor(ResourcesCompat.getColor(getResources(), R.color.theme_text_primary2, getTheme()));
			tvFollow.setText(R.string.followed);
		} else {
			tvFollow.setBackgroundResource(R.drawable.shape_follow_bg);
			tvFollow.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()));
			tvFollow.setText(R.string.follow);
		}

		// The count rows and the divider are made visible here, after the data has arrived.
		llFollowCount.setVisibility(View.VISIBLE);
		llFansCount.setVisibility(View.VISIBLE);
		llLikedCount.setVisibility(View.VISIBLE);
		tvFollowCount.setText(String.valueOf(userSocialInfo.getFollowCount()));
		tvFansCount.setText(String.valueOf(userSocialInfo.getFansCount()));
		tvLikedCount.setText(String.valueOf(userSocialInfo.getLikeCount()));
		sectionDivider.setVisibility(View.VISIBLE);

		// The pinned avatar uses a separate size dimension from the header avatar, with the same
		// circular crop.
		final int pinAvatarSize = getResources().getDimensionPixelSize(R.dimen.album_detail_avatar_size);
		Picasso.with(this)
				.load(userSocialInfo.getAvatar())
				.placeholder(R.mipmap.avatar_default)
				.resize(pinAvatarSize, pinAvatarSize)
				.centerCrop()
				.transform(new PicassoCircleTransformation(0))
				.into(ivPinUserAvatar);
		tvPinUserName.setText(userSocialInfo.getName());

		if (userSocialInfo.isFollowed()) {
			tvPinFollow.setBackgroundResource(R.drawable.shape_followed_bg_dark);
			tvPinFollow.setTextColor(ResourcesCompat.getColor(getResources(), R.color.theme_text_primary2, getTheme()));
			tvPinFollow.setText(R.string.followed);
		} else {
			tvPinFollow.setBackgroundResource(R.drawable.shape_follow_bg);
			tvPinFollow.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()));
			tvPinFollow.setText(R.string.follow);
		}
	}

	private void initRecyclerView() {
		rv.setHasFixedSize(true);
		// The spacing decoration and the layout manager both use 2 columns, and the two must
		// agree.
		rv.addItemDecoration(new GridSpacingItemDecoration(2, (int) getResources().getDimension(R.dimen.medium_spacing),
				true));
		rv.setLayoutManager(new GridLayoutManager(this, 2));
	}

	private void initAdapter() {
		// The activity is passed as the item action listener, so album taps arrive in
		// onItemSelected.
		adapter = new UserSocialHomePageAdapter(this, this, rv);
		rv.setAdapter(adapter);
	}

	private void initLoadMore() {
		adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		adapter.getLoadMoreModule().setAutoLoadMore(true);
		adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
	}

	private void loadData() {
		// Resets to the first page so the reply re-reads the header and replaces the album list.
		pageInfo.reset();
		loadUserSocialInfo();
	}

	/**
	 * Continues from the current page; the header is not redrawn for later pages.
	 */
	private void loadMore() {
		loadUserSocialInfo();
	}

	@Override
	public void onItemSelected(int position) {
		// Opens the photos screen for the tapped album.
		SocialAlbumPhotosActivity.enterSocialAlbumPhotosActivity(this, adapter.getItem(position));
	}

	private void loadUserSocialInfo() {
		disposeLater(SocialAlbumServiceWrapper.fetchUserSocialHomeInfo(userId, pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<UserSocialHomeInfoDTO>() {
					@Override
					public void accept(UserSocialHomeInfoDTO dto) throws Exception {
						adapter.getLoadMoreModule().setEnableLoadMore(true);
						// Only the first page sets userSocialInfo and the empty view, so later
						// pages never change the header.
						if (pageInfo.isFirstPage()) {
							userSocialInfo = dto.getUserSocialInfo();
							displayHeaderInfo();
							emptyView.setVisibility(dto.getUserSocialInfo().getAlbumList().size() == 0 ? View.VISIBLE : View.GONE);
							adapter.setList(dto.getUserSocialInfo().getAlbumList());
						} else {
							adapter.addData(dto.getUserSocialInfo().getAlbumList());
						}

						// a full page means more albums may follow, a shorter one ends the list
						if (dto.getUserSocialInfo().getAlbumList().size() == CommonConstants.DEFAULT_PAGE_SIZE) {
							adapter.getLoadMoreModule().loadMoreComplete();
						} else {
							adapter.getLoadMoreModule().loadMoreEnd();
						}

						// Advances only on success, so a failed page is requested again on the
						// next load-more.
						pageInfo.nextPage();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						adapter.getLoadMoreModule().setEnableLoadMore(true);
						// Failure re-enables load-more and leaves pageInfo unchanged, so a retry
						// asks for the same page.
						adapter.getLoadMoreModule().loadMoreFail();
						ToastUtils.showInCenter(UserSocialHomePageActivity.this, throwable);
					}
				}, new Action() {
					@Override
					public void run() throws Exception {

					}
				}));
	}

	/**
	 * Sends the requested follow state for this page's user. On failure only a toast is shown and
	 * the buttons keep their old state.
	 */
	private void updateFollowStatus(boolean followed) {
		disposeLater(SocialAlbumServiceWrapper.updateFollowStatus(userId, followed)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<BaseStringRespDTO>() {
					@Override
					public void accept(BaseStringRespDTO baseStringRespDTO) throws Exception {
						// Local state takes the requested value only after the server accepts,
						// then both follow buttons are redrawn.
						userSocialInfo.setFollowed(followed);
						updateUserContent();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						ToastUtils.showInCenter(UserSocialHomePageActivity.this, throwable);
					}
				}, new Action() {
					@Override
					public void run() throws Exception {

					}
				}));
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.iv_back) {
			onBackPressed();
		} else if (viewId == R.id.tv_follow
				|| viewId == R.id.tv_pin_follow) {
			// Follow taps are ignored until the first page has set userSocialInfo.
			if (userSocialInfo == null) {
				return;
			}
			// Requests the opposite of the current state; the state itself changes only in
			// updateFollowStatus's success handler.
			RouteManager.routeToTarget(() -> updateFollowStatus(!userSocialInfo.isFollowed()), UserSocialHomePageActivity.this);
		} else if (viewId == R.id.ll_follow) {
			// Passes false, the same flag that UserFollowListFragment uses to fetch the list by
			// user id.
			UserFollowListActivity.enterUserFollowListActivity(this, userId, false);
		} else if (viewId == R.id.ll_fans) {
			UserFansListActivity.enterUserFansListActivity(this, userId, false);
		}
	}

	/**
	 * Entry point that puts the user id into the Intent that initWidget reads.
	 */
	public static void enterUserSocialHomePageActivity(Context context, String userId) {
		Intent intent = new Intent(context, UserSocialHomePageActivity.class);
		intent.putExtra(EXTRA_USER_ID, userId);
		context.startActivity(intent);
	}
}
