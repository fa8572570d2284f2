/*
 * Shows one category of albums as a two-column staggered grid, where the category is a string
 * argument matched against the follow, recommend, popular and latest string resources to pick
 * which paged service call to make. refresh cancels the previous load, resets paging and, for the
 * follow category, shows a login prompt instead of loading when there is no token; loadData then
 * dispatches to one loader. Each loader fetches on the io scheduler, handles the result on the
 * main thread, replaces or appends the adapter list, and decides from the page size whether more
 * pages exist. hasLoadedData gates the automatic first load on visibility or resume, and EventBus
 * messages either clear it or ask for the album after a given index.
 */
package com.ixvivik.ixvivik.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialBatchPhotosDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.PageInfo;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.social.user.UserSocialHomePageActivity;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.StaggeredGridSpacingItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the adapter's album, avatar and praise clicks, each carrying the adapter position of
 * the item.
 */
public class CategorySocialAlbumsFragment extends Fragment implements CategorySocialAlbumsAdapter.OnSocialAlbumGridClickListener {
    private static final String TAG = CategorySocialAlbumsFragment.class.getSimpleName();
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_CATEGORY_NAME = "category_name";
    @BindView(R.id.rv_list)

    RecyclerView rv;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_view)
    ViewGroup emptyView;
    @BindView(R.id.empty_view_need_login)
    ViewGroup emptyViewNeedLogin;
    @BindView(R.id.btn_login)
    TextView loginBtn;
    @BindView(R.id.empty_view_network_not_connected)
    ViewGroup emptyViewNetworkNotConnected;
    @BindView(R.id.btn_refresh)
    TextView refreshBtn;

    /**
     * Holds every request subscription for the current view; it is recreated in each onCreateView
     * and disposed in onDestroyView, so no result callback runs after the view is unbound.
     */
    CompositeDisposable disposables;

    /**
     * Paging cursor, reset by refresh and advanced only in the success handlers, so a failed page
     * is requested again on the next load-more.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Stays false until the first response, success or error; while false, becoming visible or
     * resuming starts a refresh. Login, logout and home-refresh events set it back to false.
     */
    private boolean hasLoadedData = false;

    /**
     * Kept across onDestroyView so a recreated view reuses the same inflated layout, adapter and
     * listeners instead of building them again.
     */
    private View rootView;
    private Unbinder unbinder;
    private CategorySocialAlbumsAdapter adapter;
    private String categoryName;
    /**
     * Latest load subscription; refresh removes it from disposables, which also disposes it, so a
     * pending page result cannot land after paging is reset.
     */
    private Disposable loadDisposable;

    public static CategorySocialAlbumsFragment newInstance(String categoryName) {
        CategorySocialAlbumsFragment fragment = new CategorySocialAlbumsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_NAME, categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The one-time setup runs only for the first view; on later calls the layout is reused and
        // only the bindings and the disposable container are rebuilt, because onDestroyView
        // unbound and disposed them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category_social_albums, null);
            unbinder = ButterKnife.bind(this, rootView);

            disposables = new CompositeDisposable();
            initRecyclerView();
            initAdapter();
            initRefreshLayout();
            initLoadMore();
        } else {
            unbinder = ButterKnife.bind(this, rootView);
            disposables = new CompositeDisposable();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is only true once the view is attached, so swipeRefreshLayout is already
        // bound when it is used here.
        if (isVisibleToUser && isVisible() && !hasLoadedData) {
            swipeRefreshLayout.setRefreshing(true);
            refresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Requires onCreateView to have run, since disposables is created there.
     */
    public void disposeLater(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // Disposing stops pending callbacks that would otherwise touch the view fields just
        // cleared by unbind.
        disposables.dispose();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryName = getArguments().getString(ARG_CATEGORY_NAME);
        }
        // Registered for the fragment's whole life, not just the view's, so events still arrive
        // while the view is destroyed; the next-album query only reads the adapter, which outlives
        // the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the fragment is already the visible page when it resumes, since
        // setUserVisibleHint may have run before the view existed.
        if (getUserVisibleHint() && !hasLoadedData) {
            swipeRefreshLayout.setRefreshing(true);
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initRecyclerView() {
        rv.setHasFixedSize(true);
        rv.addItemDecoration(new StaggeredGridSpacingItemDecoration(5, false));
        // Two vertical columns; with GAP_HANDLING_NONE the layout manager does not move items
        // between columns by itself, so the scroll listener below asks it to recompute column
        // assignments as the user scrolls.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv.setLayoutManager(staggeredGridLayoutManager);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (rv.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    ((StaggeredGridLayoutManager) rv.getLayoutManager()).invalidateSpanAssignments();
                }

            }
        });
    }

    private void initAdapter() {
        // Click callbacks from the adapter come back to this fragment's three on...Clicked
        // methods.
        adapter = new CategorySocialAlbumsAdapter(getContext());
        rv.setAdapter(adapter);
        adapter.registerOnClickListener(this);
    }

    private void initRefreshLayout() {
        //设置颜色
        swipeRefreshLayout.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.theme_primary, getContext().getTheme()));
        // 设置刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();

            }
        });
    }

    private void initLoadMore() {
        // Load-more calls loadMore, which requests pageInfo's current page, already advanced by
        // the last successful response.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        // A first page too short to fill the screen does not trigger load-more by itself.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Load-more is disabled first so it cannot fire while the list is being reloaded; each success
     * or error handler turns it back on.
     */
    private void refresh() {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        if (loadDisposable != null) {
            disposables.remove(loadDisposable);
        }
        pageInfo.reset();
        // The category is compared with the localized string resource, so the argument must be
        // exactly that resource text.
        if (getResources().getString(R.string.follow).equals(categoryName)) {
            if (ClientUserManager.getInstance().isHasToken()) {
                emptyViewNeedLogin.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                emptyViewNetworkNotConnected.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                loadData();
            } else {
                // The spinner is stopped here because no request is made that would stop it.
                swipeRefreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.GONE);
                emptyViewNetworkNotConnected.setVisibility(View.GONE);
                rv.setVisibility(View.GONE);
                emptyViewNeedLogin.setVisibility(View.VISIBLE);
            }
        } else {
            loadData();
        }
    }

    private void loadMore() {
        loadData();
    }

    /**
     * A categoryName matching none of the four resources makes no request.
     */
    private void loadData() {
        if (getResources().getString(R.string.follow).equals(categoryName)) {
            loadMyFollowersAlbums();
        } else if (getResources().getString(R.string.recommend).equals(categoryName)) {
            loadRecommendAlbums();
        } else if (getResources().getString(R.string.popular).equals(categoryName)) {
            loadPopularAlbums();
        } else if (getResources().getString(R.string.latest).equals(categoryName)) {
            loadLatestAlbums();
        }
    }

    private void loadRecommendAlbums() {
        // Assigning inside the call both keeps the subscription for refresh to cancel and adds it
        // to disposables for onDestroyView.
        disposeLater(loadDisposable = SocialAlbumServiceWrapper
                .fetchHomeRecommendAlbumList(pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                    List<SocialBatchPhotosDTO> batchPhotosDTOS = dto.getAlbumList();
                    if (!hasLoadedData) {
                        hasLoadedData = true;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    emptyViewNetworkNotConnected.setVisibility(View.GONE);
                    // The first page replaces the list and shows the empty view when it has no
                    // items; later pages are appended.
                    if (pageInfo.isFirstPage()) {
                        emptyView.setVisibility(batchPhotosDTOS.size() == 0 ? View.VISIBLE : View.GONE);
                        adapter.setList(batchPhotosDTOS);
                    } else {
                        adapter.addData(batchPhotosDTOS);
                    }
                    // A full page keeps load-more open and a shorter one ends it: with a page size
                    // of 10 and 20 albums, pages one and two return 10 each and stay open, and
                    // page three returns 0 and ends.
                    if (batchPhotosDTOS.size() == CommonConstants.DEFAULT_PAGE_SIZE) {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }
                    // Advanced only after a page was shown, so the next loadData asks for the
                    // following page.
                    pageInfo.nextPage();
                }, e -> {
                    if (!hasLoadedData) {
                        hasLoadedData = true;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    adapter.getLoadMoreModule().loadMoreFail();
                    ToastUtils.showInCenter(getActivity(), e);
                    if (e instanceof UnknownHostException) {
                        emptyView.setVisibility(View.GONE);
                        emptyViewNetworkNotConnected.setVisibility(View.VISIBLE);
                    }
                }, () -> {
                }));
    }

    /**
     * Same paging and error handling as loadRecommendAlbums, but against the popular list.
     */
    private void loadPopularAlbums() {
        disposeLater(loadDisposable = SocialAlbumServiceWrapper
                .fetchHomePopularAlbumList(pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                    List<SocialBatchPhotosDTO> batchPhotosDTOS = dto.getAlbumList();
                    if (!hasLoadedData) {
                        hasLoadedData = true;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    emptyViewNetworkNotConnected.setVisibility(View.GONE);
                    if (pageInfo.isFirstPage()) {
                        emptyView.setVisibility(batchPhotosDTOS.size() == 0 ? View.VISIBLE : View.GONE);
                        adapter.setList(batchPhotosDTOS);
                    } else {
                        adapter.addData(batchPhotosDTOS);
                    }
                    // Full page keeps load-more open; a short or empty page ends it.
                    if (batchPhotosDTOS.size() == CommonConstants.DEFAULT_PAGE_SIZE) {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }
                    pageInfo.nextPage();
                }, e -> {
                    if (!hasLoadedData) {
                        hasLoadedData = true;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    adapter.getLoadMoreModule().loadMoreFail();
                    ToastUtils.showInCenter(getActivity(), e);
                    if (e instanceof UnknownHostException) {
                        emptyView.setVisibility(View.GONE);
                        emptyViewNetworkNotConnected.setVisibility(View.VISIBLE);
                    }
                }, () -> {
                }));
    }

    /**
     * Same paging and error handling as loadRecommendAlbums, but against the latest list.
     */
    private void loadLatestAlbums() {
        disposeLater(loadDisposable = SocialAlbumServiceWrapper
                .fetchHomeLatestAlbumList(pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                    List<SocialBatchPhotosDTO> batchPhotosDTOS = dto.getAlbumList();
                    if (!hasLoadedData) {
                        hasLoadedData = true;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    emptyViewNetworkNotConnected.setVisibility(View.GONE);
                    if (pageInfo.isFirstPage()) {
                        emptyView.setVisibility(batchPhotosDTOS.size() == 0 ? View.VISIBLE : View.GONE);
                        adapter.setList(batchPhotosDTOS);
                    } else {
                        adapter.addData(batchPhotosDTOS);
                    }
                    // Full page keeps load-more open; a short or empty page ends it.
                    if (batchPhotosDTOS.size() == CommonConstants.DEFAULT_PAGE_SIZE) {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }
                    pageInfo.nextPage();
                }, e -> {
                    if (!hasLoadedData) {
                        hasLoadedData = true;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    adapter.getLoadMoreModule().loadMoreFail();
                    ToastUtils.showInCenter(getActivity(), e);
                    if (e instanceof UnknownHostException) {
                        emptyView.setVisibility(View.GONE);
                        emptyViewNetworkNotConnected.setVisibility(View.VISIBLE);
                    }
                }, () -> {
                }));
    }

    /**
     * Same paging as the other loaders; only reached when refresh found a token.
     */
    private void loadMyFollowersAlbums() {
        disposeLater(loadDisposable = SocialAlbumServiceWrapper
                .fetchHomeMyFollowAlbumList(pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                    List<SocialBatchPhotosDTO> batchPhotosDTOS = dto.getAlbumList();
                    if (!hasLoadedData) {
                        hasLoadedData = true;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    emptyViewNetworkNotConnected.setVisibility(View.GONE);
                    if (pageInfo.isFirstPage()) {
                        emptyView.setVisibility(batchPhotosDTOS.size() == 0 ? View.VISIBLE : View.GONE);
                        adapter.setList(batchPhotosDTOS);
                    } else {
                        adapter.addData(batchPhotosDTOS);
                    }
                    if (batchPhotosDTOS.size() == CommonConstants.DEFAULT_PAGE_SIZE) {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }
                    pageInfo.nextPage();
                }, e -> {
                    if (!hasLoadedData) {
                        hasLoadedData = true;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    adapter.getLoadMoreModule().loadMoreFail();
                    ToastUtils.showInCenter(getActivity(), e);
                    if (e instanceof UnknownHostException) {
                        emptyView.setVisibility(View.GONE);
                        // Unlike the other loaders, this one also hides the login prompt so it
                        // cannot show together with the no-network view.
                        emptyViewNeedLogin.setVisibility(View.GONE);
                        emptyViewNetworkNotConnected.setVisibility(View.VISIBLE);
                    }
                }, () -> {
                }));
    }

    @Override
    public void onUserAlbumClicked(ViewGroup root, int index) {
        SocialBatchPhotosDTO currentBatchPhotos = adapter.getItem(index);
        // The category name and index passed here are what onMessageEvent later compares and steps
        // from when a next-album request arrives.
        UserSocialBatchPhotosDetailActivity.enterSocialBatchPhotosDetailActivity(getContext(), currentBatchPhotos.getBatchNo(), index, currentBatchPhotos.getBelongUserId(), categoryName);
    }

    @Override
    public void onUserAvatarClicked(ImageView avatar, int index) {
        SocialBatchPhotosDTO currentBatchPhotos = adapter.getItem(index);
        UserSocialHomePageActivity.enterUserSocialHomePageActivity(getContext(), currentBatchPhotos.getBelongUserId());
    }

    @Override
    public void onPraiseClicked(ImageView v, int index) {
        RouteManager.routeToTarget(() -> {
            // The item is looked up when RouteManager runs the lambda, not at click time.
            SocialBatchPhotosDTO dto = adapter.getItem(index);
            updatePhotoLikeStatus(dto, index);
        }, getContext());
    }

    /**
     * Status 0 sends true to the service, any other status sends false. On success the item is
     * toggled locally: status 0 with 3 likes becomes status 1 with 4, and status 1 with 0 likes
     * becomes status 0 with 0, because the count is not lowered below zero. A status other than 0
     * or 1 is left unchanged, and on failure only a toast is shown.
     */
    private void updatePhotoLikeStatus(SocialBatchPhotosDTO dto, int index) {
        disposeLater(SocialAlbumServiceWrapper
                .updatePhotoLikeStatus(String.valueOf(dto.getPhotoId()), dto.getStatus() == 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (dto.getStatus() == 0) {
                        dto.setStatus(1);
                        dto.setLikeCount(dto.getLikeCount() + 1);
                    } else if (dto.getStatus() == 1) {
                        dto.setStatus(0);
                        dto.setLikeCount(dto.getLikeCount() > 0 ? dto.getLikeCount() - 1 : dto.getLikeCount());
                    }
                    adapter.notifyItemChanged(index);

                }, e -> ToastUtils.showInCenter(getContext(), e), () -> {
                }));
    }

    @OnClick(R.id.btn_login)
    public void onLoginBtnClick(View v) {
        startActivity(new Intent(getContext(), VerificationCodeLoginActivity.class));
    }

    @OnClick(R.id.btn_refresh)
    public void onRefreshBtnClick(View v) {
        // Shows the spinner before refresh, matching the swipe gesture, since refresh does not
        // turn it on itself.
        swipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        switch (message.type) {
            // Only the fragment whose categoryName equals the message's category replies. With 5
            // items, index 3 replies with index 4 and that item's batch number; index 4, the last,
            // keeps the initial -1 index and empty id.
            case ASK_FOR_NEXT_BATCH_PHOTOS_ID:
                JSONObject messageData = (JSONObject) message.data;
                try {
                    String categoryName = messageData.getString("current_batch_photos_category_name");
                    // this.categoryName is the field; the local variable above shadows it.
                    if (this.categoryName.equals(categoryName)) {
                        int index = messageData.getInt("current_batch_photos_index");
                        String nextBatchPhotosId = "";
                        int nextBatchPhotosIndex = -1;
                        if (index < adapter.getData().size() - 1) {
                            nextBatchPhotosIndex = index + 1;
                            SocialBatchPhotosDTO dto = adapter.getItem(nextBatchPhotosIndex);
                            nextBatchPhotosId = dto.getBatchNo();
                        }
                        JSONObject nextBatchPhotos = new JSONObject();
                        try {
                            nextBatchPhotos.put("next_batch_photos_index", nextBatchPhotosIndex);
                            nextBatchPhotos.put("next_batch_photos_id", nextBatchPhotosId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.REPLY_NEXT_BATCH_PHOTOS_ID, nextBatchPhotos));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // These only clear the flag; the reload happens at the next visibility change or
            // resume, not now.
            case SUCCEED_LOGIN:
            case SUCCEED_LOGOUT:
            case REFRESH_HOME_DATA:
                hasLoadedData = false;
                break;
        }
    }
}
