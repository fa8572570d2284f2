/*
 * Shows a paged, vertically scrolling list of follow entries, fetched either through
 * fetchMyFollows, which takes no user id, or through fetchUserFollows for a given user id, as a
 * boolean argument chooses. newInstance packs the id and that flag into the arguments. initWidget
 * reads them back, sets up the list and its load-more module, and then requests the first page.
 * Each reply replaces the adapter's data on the first page and appends to it on later pages, and
 * the shared pageInfo and totalCount decide when paging ends. Tapping a row opens that user's home
 * page, and tapping its follow button updates the row only after the server accepts.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserFollowsDTO;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseFragment;
import com.ixvivik.ixvivik.ui.base.PageInfo;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.DividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UserFollowListFragment extends BaseFragment implements UserFollowListAdapter.OnFollowItemClickListener {
	private static final String TAG = "UserFollowListFragment";

	/**
	 * Argument keys written by newInstance and read back in initWidget.
	 */
	public static final String EXTRA_USER_ID = "extra_user_id";
	public static final String EXTRA_USE_FOR_MIME_FLAG = "extra_use_for_mime_flag";

	@BindView(R.id.rv_follows)
	RecyclerView rv;
	@BindView(R.id.empty_view)
	ViewGroup emptyView;

	/**
	 * Page cursor shared by both loaders: reset only in loadData, and advanced only after a page
	 * has been received and shown.
	 */
	private PageInfo pageInfo = new PageInfo();
	private String userId;
	private boolean useForMime;

	private UserFollowListAdapter adapter;
	/**
	 * Total entry count from the first page's reply; later pages compare the adapter's size
	 * against it to decide whether to stop.
	 */
	private long totalCount;

	public static UserFollowListFragment newInstance(String userId, boolean useForMime) {
		UserFollowListFragment fragment = new UserFollowListFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_USER_ID, userId);
		args.putBoolean(EXTRA_USE_FOR_MIME_FLAG, useForMime);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_follow_list;
	}

	@Override
	protected void initWidget(ViewGroup container, View root, Bundle savedInstanceState) {
		// getArguments() is used without a null check, so the fragment must be created through
		// newInstance or be given these arguments some other way.
		userId = getArguments().getString(EXTRA_USER_ID);
		useForMime = getArguments().getBoolean(EXTRA_USE_FOR_MIME_FLAG);

		// The adapter must exist before initLoadMore configures its load-more module, and the
		// first request goes out only after both are ready.
		initRecyclerView();
		initAdapter();
		initLoadMore();
		loadData();
	}

	private void initRecyclerView() {
		rv.setHasFixedSize(true);
		rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		// A divider is drawn between rows of the vertical list.
		rv.addItemDecoration(new DividerItemDecoration(getContext(), 1));
	}

	private void initAdapter() {
		adapter = new UserFollowListAdapter(getContext());
		// The fragment receives row clicks and follow-button clicks through this listener until
		// onDestroyView unregisters it.
		adapter.registerOnFollowItemClickListener(this);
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
		// Load-more is not triggered while the rows do not yet fill the screen, so a short first
		// page does not chain into further requests on its own.
		adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
	}

	/**
	 * Starts over from the first page, which makes the reply handler replace the list and read
	 * totalCount again.
	 */
	private void loadData() {
		// The reset must come before the request, because the reply handler checks isFirstPage to
		// choose between setList and addData.
		pageInfo.reset();
		if (useForMime) {
			loadMyFollowList();
		} else {
			loadUserFollowList();
		}

	}

	/**
	 * Unlike loadData, this keeps the current page number, so it fetches the page after the last
	 * one that succeeded.
	 */
	private void loadMore() {
		if (useForMime) {
			loadMyFollowList();
		} else {
			loadUserFollowList();
		}
	}

	@Override
	public void onItemClick(int position) {
		// Guards against a click on a row that no longer has an adapter position.
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		UserFollowsDTO.UserFollows.FollowItem followItem = adapter.getItem(position);
		UserSocialHomePageActivity.enterUserSocialHomePageActivity(getContext(), followItem.getUserId());
	}

	@Override
	public void onFollowButtonClick(final int position, final boolean followed) {
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		// The request is built inside the lambda passed to RouteManager.routeToTarget, so it runs
		// only if that call invokes it.
		RouteManager.routeToTarget(() -> {
			// The item is looked up by position when the lambda runs, and the same item object is
			// updated when the reply arrives.
			final UserFollowsDTO.UserFollows.FollowItem followItem = adapter.getItem(position);
			disposeLater(SocialAlbumServiceWrapper.updateFollowStatus(followItem.getUserId(), followed)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<BaseStringRespDTO>() {
						@Override
						public void accept(BaseStringRespDTO baseStringRespDTO) throws Exception {
							// The row takes the requested state only on success; on failure the
							// item is left unchanged and only a toast is shown.
							followItem.setFollowed(followed);
							adapter.notifyItemChanged(position);
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							ToastUtils.showInCenter(getActivity(), throwable);
						}
					}, new Action() {
						@Override
						public void run() throws Exception {

						}
					}));
		}, getContext());
	}

	private void loadUserFollowList() {
		disposeLater(SocialAlbumServiceWrapper.fetchUserFollows(userId, pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<UserFollowsDTO>() {
					@Override
					public void accept(UserFollowsDTO dto) throws Exception {
						// Load-more is re-enabled after every reply, whether it succeeded or
						// failed.
						adapter.getLoadMoreModule().setEnableLoadMore(true);
						if (pageInfo.isFirstPage()) {
							totalCount = dto.getUserFollows().getTotalCount();
							// The empty view depends only on the first page, so it stays hidden as
							// later pages append rows.
							emptyView.setVisibility(dto.getUserFollows().getFollowList().size() == 0 ? View.VISIBLE : View.GONE);
							adapter.setList(dto.getUserFollows().getFollowList());
						} else {
							adapter.addData(dto.getUserFollows().getFollowList());
						}

						// If totalCount is 45 and pages hold 20 rows, the sizes 20 and 40 keep
						// paging open, and reaching 45 calls loadMoreEnd so no further requests
						// are made.
						if (adapter.getData().size() < totalCount) {
							adapter.getLoadMoreModule().loadMoreComplete();
						} else {
							adapter.getLoadMoreModule().loadMoreEnd();
						}

						// The page number advances only here, so after a failure the next
						// load-more asks for the same page again.
						pageInfo.nextPage();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						adapter.getLoadMoreModule().setEnableLoadMore(true);
						// Marks the load as failed without advancing pageInfo, which leaves the
						// failed page to be requested again.
						adapter.getLoadMoreModule().loadMoreFail();
						ToastUtils.showInCenter(getActivity(), throwable);
					}
				}, new Action() {
					@Override
					public void run() throws Exception {

					}
				}));
	}

	/**
	 * Same flow as loadUserFollowList, with identical reply handling, but the request carries no
	 * user id.
	 */
	private void loadMyFollowList() {
		disposeLater(SocialAlbumServiceWrapper.fetchMyFollows(pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<UserFollowsDTO>() {
					@Override
					public void accept(UserFollowsDTO dto) throws Exception {
						adapter.getLoadMoreModule().setEnableLoadMore(true);
						if (pageInfo.isFirstPage()) {
							totalCount = dto.getUserFollows().getTotalCount();
							emptyView.setVisibility(dto.getUserFollows().getFollowList().size() == 0 ? View.VISIBLE : View.GONE);
							adapter.setList(dto.getUserFollows().getFollowList());
						} else {
							adapter.addData(dto.getUserFollows().getFollowList());
						}

						if (adapter.getData().size() < totalCount) {
							adapter.getLoadMoreModule().loadMoreComplete();
						} else {
							adapter.getLoadMoreModule().loadMoreEnd();
						}

						pageInfo.nextPage();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						adapter.getLoadMoreModule().setEnableLoadMore(true);
						adapter.getLoadMoreModule().loadMoreFail();
						ToastUtils.showInCenter(getActivity(), throwable);
					}
				}, new Action() {
					@Override
					public void run() throws Exception {

					}
				}));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the fragment from the adapter once its view is gone, so clicks no longer reach
		// it.
		adapter.unregisterOnFollowItemClickListener();
	}
}
