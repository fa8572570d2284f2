/*
 * Shows one page after another of fans for a user, or for the current user when the use-for-mime
 * flag is set. initWidget reads the arguments, then sets up the list, the adapter and load-more,
 * and requests the first page. Each successful response either replaces the list or appends to it.
 * Each response is then checked against the first page's total count to decide whether more can
 * load, and the page counter is advanced. Follow clicks from the adapter call the server first and
 * update the row only after success.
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
import com.ixvivik.ixvivik.data.entities.dto.UserFansDTO;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseFragment;
import com.ixvivik.ixvivik.ui.base.PageInfo;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.DividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserFansListFragment extends BaseFragment implements UserFansListAdapter.OnFansItemClickListener {
    private static final String TAG = "UserFansListFragment";

    /**
     * These keys serve both as the activity's intent extras and as this fragment's argument keys.
     */
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_USE_FOR_MIME_FLAG = "extra_use_for_mime_flag";

    @BindView(R.id.rv_fans) RecyclerView rv;
    @BindView(R.id.empty_view) ViewGroup emptyView;

    private UserFansListAdapter adapter;

    /**
     * Reset by loadData and advanced only after a successful response. A failed request therefore
     * leaves it on the same page for the next try.
     */
    private PageInfo pageInfo = new PageInfo();

    /**
     * Set only when the first page arrives. Each later page compares the number of loaded rows
     * against it.
     */
    private long totalCount;

    private String userId;

    private boolean useForMime;

    /**
     * Arguments go into a Bundle rather than fields, so the fragment manager can recreate the
     * fragment with the same values.
     */
    public static UserFansListFragment newInstance(String userId, boolean forMime) {
        UserFansListFragment fragment = new UserFansListFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_USER_ID, userId);
        args.putBoolean(EXTRA_USE_FOR_MIME_FLAG, forMime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_fans_list;
    }

    @Override
    protected void initWidget(ViewGroup container, View fragmentRootView, Bundle savedInstanceState) {
        userId = getArguments().getString(EXTRA_USER_ID);
        useForMime = getArguments().getBoolean(EXTRA_USE_FOR_MIME_FLAG);

        // The adapter must exist before initLoadMore reads its load-more module, and loadData
        // comes last so the response has an adapter to fill.
        initRecyclerView();
        initAdapter();
        initLoadMore();
        loadData();
    }

    private void initRecyclerView() {
        rv.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.VERTICAL));
    }

    private void initAdapter() {
        adapter = new UserFansListAdapter(getContext());
        adapter.registerOnFansItemClickListener(this);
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
        // Auto load-more fires as the list nears its end. It is not triggered while the first page
        // does not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Resetting to the first page makes the success handler replace the list and reread the total
     * count.
     */
    private void loadData() {
        pageInfo.reset();
        if (useForMime) {
            loadMyFansList();
        } else {
            loadUserFansList();
        }
    }

    /**
     * No reset here, so the request continues from the page stored after the last success.
     */
    private void loadMore() {
        if (useForMime) {
            loadMyFansList();
        } else {
            loadUserFansList();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens the social home page of the fan shown at the clicked position.
        UserFansDTO.UserFans.FansItem fanItem = adapter.getItem(position);
        UserSocialHomePageActivity.enterUserSocialHomePageActivity(getContext(), fanItem.getUserId());
    }

    @Override
    public void onFollowButtonClick(int position, boolean isFollowed) {
        // The follow update runs inside RouteManager.routeToTarget, passing the context.
        RouteManager.routeToTarget(() -> {
            UserFansDTO.UserFans.FansItem fanItem = adapter.getItem(position);
            disposeLater(SocialAlbumServiceWrapper.updateFollowStatus(fanItem.getUserId(), isFollowed)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseStringRespDTO -> {
                                // The local flag changes only after the server succeeds.
                                // notifyItemChanged then rebinds the row, which restyles the
                                // button.
                                fanItem.setFollowed(isFollowed);
                                adapter.notifyItemChanged(position);
                            },
                            throwable -> {
                                // On error the flag is left as it was, so the button keeps its old
                                // state and a toast shows the error.
                                ToastUtils.showInCenter(getActivity(), throwable);
                            }, () -> {

                            }));
        }, getContext());
    }

    /**
     * Requests the given user's fans for the current page at the default page size, and applies
     * the result on the main thread.
     */
    private void loadUserFansList() {
        disposeLater(SocialAlbumServiceWrapper.fetchUserFans(userId, pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseUserFansDTO -> {
                            // Load-more is turned back on before the result is applied, whichever
                            // page this was.
                            adapter.getLoadMoreModule().setEnableLoadMore(true);
                            // On the first page the total is stored, the empty view is shown only
                            // when the list is empty, and setList replaces any earlier rows.
                            if (pageInfo.isFirstPage()) {
                                totalCount = baseUserFansDTO.getUserFans().getTotalCount();
                                emptyView.setVisibility(baseUserFansDTO.getUserFans().getFansList().size() == 0 ? View.VISIBLE : View.GONE);
                                adapter.setList(baseUserFansDTO.getUserFans().getFansList());
                            } else {
                                adapter.addData(baseUserFansDTO.getUserFans().getFansList());
                            }
                            // For example, with a total of 45 and pages of 20, the loaded counts
                            // 20 and 40 allow another load, and 45 ends paging.
                            if (adapter.getData().size() < totalCount) {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            }
                            pageInfo.nextPage();
                        },
                        throwable -> {
                            // A failure marks load-more as failed so it can be retried. The page
                            // counter is not advanced.
                            adapter.getLoadMoreModule().setEnableLoadMore(true);
                            adapter.getLoadMoreModule().loadMoreFail();
                            ToastUtils.showInCenter(getActivity(), throwable);
                        }, () -> {

                        }));
    }

    /**
     * Same flow as loadUserFansList, except that the request for the current user's fans takes no
     * user id.
     */
    private void loadMyFansList() {
        disposeLater(SocialAlbumServiceWrapper.fetchMyFans(pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseUserFansDTO -> {
                            adapter.getLoadMoreModule().setEnableLoadMore(true);
                            if (pageInfo.isFirstPage()) {
                                totalCount = baseUserFansDTO.getUserFans().getTotalCount();
                                emptyView.setVisibility(baseUserFansDTO.getUserFans().getFansList().size() == 0 ? View.VISIBLE : View.GONE);
                                adapter.setList(baseUserFansDTO.getUserFans().getFansList());
                            } else {
                                adapter.addData(baseUserFansDTO.getUserFans().getFansList());
                            }
                            if (adapter.getData().size() < totalCount) {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            }
                            pageInfo.nextPage();
                        },
                        throwable -> {
                            adapter.getLoadMoreModule().setEnableLoadMore(true);
                            adapter.getLoadMoreModule().loadMoreFail();
                            ToastUtils.showInCenter(getActivity(), throwable);
                        }, () -> {

                        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener stops the adapter from calling back into this fragment once its
        // views are gone.
        adapter.unregisterOnFansItemClickListener();
    }
}
