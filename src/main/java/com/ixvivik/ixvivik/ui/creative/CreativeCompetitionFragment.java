/*
 * Shows one category's creative works as a two-column staggered grid, fetched page by page through
 * CreativeWrapper.getMaterialsList with the category id taken from the fragment arguments.
 * refresh() resets pageInfo and either loads the first page or, without a login token, shows the
 * login prompt; the adapter's load-more module calls loadMore() for later pages, and pageInfo
 * moves forward only after a successful response. hasLoadedData gates the automatic first load
 * from setUserVisibleHint and onResume, and EventBus login, logout and refresh messages clear it
 * so the next resume reloads. The same EventBus handler answers requests for the id of the item
 * after a given index, and likes are toggled locally only after the server call succeeds.
 */
package com.ixvivik.ixvivik.ui.creative;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.data.entities.dto.CreativeMaterialsDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.network.http.wrapper.CreativeWrapper;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.PageInfo;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.social.user.UserSocialHomePageActivity;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.LoadingDialog;
import com.ixvivik.ixvivik.views.StaggeredGridSpacingItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives item, avatar and like clicks from CreativeCompetitionAdapter through the listener
 * registered in initAdapter.
 */
public class CreativeCompetitionFragment extends Fragment implements CreativeCompetitionAdapter.OnSocialAlbumGridClickListener {
    private static final String TAG = "CreativeCompetitionFragment";
    private static final String ARG_CID = "cid";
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

    private LoadingDialog loadingDialog;
    private Unbinder unbinder;
    private View rootView;
    private CreativeCompetitionAdapter adapter;
    /**
     * Each request uses currentPage(); refresh() resets it, and only the success callback calls
     * nextPage(), so a failed page is requested again on retry.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Created again in every onCreateView and disposed in onDestroyView, so callbacks from
     * requests still running when the view goes away are dropped.
     */
    CompositeDisposable disposables;
    /**
     * Set by the first successful page and cleared by login, logout and refresh-home messages;
     * while it is true, becoming visible or resuming does not reload.
     */
    private boolean hasLoadedData = false;
    private String tabName;
    /**
     * Read from the arguments in onCreate; used as the request category, as a decimal string to
     * match EventBus requests, and as a string for the detail screen.
     */
    private int cid;

    public CreativeCompetitionFragment() {
    }

    public CreativeCompetitionFragment(String tabName, int cid) {
        this.tabName = tabName;
        // Kept as an argument, so a fragment that the system builds again after a rotation or
        // process death still loads this category.
        Bundle args = new Bundle();
        args.putInt(ARG_CID, cid);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 根视图已存在时复用，只重新绑定
        if (rootView == null) {
            // Setup runs only on first creation; the adapter, item decoration and scroll listener
            // stay with rootView, so a later onCreateView does not add them twice.
            rootView = inflater.inflate(R.layout.fragment_category_social_albums, null);
            unbinder = ButterKnife.bind(this, rootView);
            disposables = new CompositeDisposable();
            initRecyclerView();
            initAdapter();
            initRefreshLayout();
            initLoadMore();
        } else {
            // unbind() nulled the bound fields, so they are bound again; the old
            // CompositeDisposable was disposed and would dispose anything added to it at once, so
            // a new one is needed.
            unbinder = ButterKnife.bind(this, rootView);
            disposables = new CompositeDisposable();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the fragment is added and its view is attached, so
        // swipeRefreshLayout is bound before it is touched here.
        if (isVisibleToUser && isVisible() && !hasLoadedData) {
            swipeRefreshLayout.setRefreshing(true);
            refresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Needs the disposables made in onCreateView, so it only works between onCreateView and
     * onDestroyView.
     */
    public void disposeLater(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Disposing after unbinding means no pending callback can reach the now-null views.
        unbinder.unbind();
        disposables.dispose();
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from the two-argument constructor, and the system restores them when
        // it rebuilds the fragment.
        cid = getArguments().getInt(ARG_CID);
        // Registered for the whole fragment life, so messages still arrive while the view is
        // destroyed; the handler touches only hasLoadedData and the adapter, which outlive the
        // view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers the case where the visibility hint was already true before the view existed, so
        // setUserVisibleHint skipped the load.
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
        int spacing = 5;
        boolean includeEdge = false;
        rv.addItemDecoration(new StaggeredGridSpacingItemDecoration(spacing, includeEdge));

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, the span assignments are invalidated on every scroll so the next
        // layout places items in columns afresh.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv.setLayoutManager(layoutManager);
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
        adapter = new CreativeCompetitionAdapter(getContext());
        rv.setAdapter(adapter);
        adapter.registerOnClickListener(this);
    }

    private void initRefreshLayout() {
        swipeRefreshLayout.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.theme_primary, getContext().getTheme()));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refresh();
        });
    }

    private void initLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            loadMore();
        });
        // Auto load-more asks for the next page as the footer comes into view, but not when the
        // first page does not fill the screen.
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Load-more is off while the page counter is reset, so a scroll cannot ask for a later
        // page mid-refresh. Both callbacks turn it back on.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        // Without a token no request is sent; the spinner is stopped here because no callback
        // would stop it.
        if (ClientUserManager.getInstance().isHasToken()) {
            emptyViewNeedLogin.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            emptyViewNetworkNotConnected.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            loadData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            emptyView.setVisibility(View.GONE);
            emptyViewNetworkNotConnected.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            emptyViewNeedLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the page that the last successful response already advanced to, so refresh and
     * load-more share one request path.
     */
    private void loadMore() {
        loadData();
    }

    private void loadData() {
        loadCreativeWorks();
    }

    /**
     * The request runs on the io scheduler and its callbacks on the main thread, where the views
     * and adapter are updated.
     */
    private void loadCreativeWorks() {
        disposeLater(CreativeWrapper.getMaterialsList(cid, pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(creativeMaterialsDTO -> {
                    List<CreativeMaterialsDTO.MaterialBean> materials = creativeMaterialsDTO.getData();
                    if (!hasLoadedData) {
                        hasLoadedData = true;
                    }

                    swipeRefreshLayout.setRefreshing(false);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    emptyViewNetworkNotConnected.setVisibility(View.GONE);

                    // 更新页面
                    if (pageInfo.isFirstPage()) {
                        // An empty first page shows emptyView; the first page replaces the list
                        // and later pages are appended.
                        emptyView.setVisibility(materials.size() != 0 ? View.GONE : View.VISIBLE);
                        adapter.setList(materials);
                    } else {
                        adapter.addData(materials);
                    }
                    // If the last page holds exactly DEFAULT_PAGE_SIZE items, load-more fires once
                    // more, that request returns zero items and then loadMoreEnd() is reached.
                    if (materials.size() == CommonConstants.DEFAULT_PAGE_SIZE) { //如果返回数量 = 每页数量(10) -->> 还有下一页
                        adapter.getLoadMoreModule().loadMoreComplete();
                    } else { //如果返回数量 < 每页数量(10) -->> 没有下一页
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }

                    // Advanced after the isFirstPage() check, so that check sees the page that was
                    // just loaded.
                    pageInfo.nextPage();
                }, throwable -> {
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    // The footer offers a retry of the same page, since pageInfo was not advanced.
                    adapter.getLoadMoreModule().loadMoreFail();
                    // Errors leave the current list and empty views unchanged and only show a
                    // toast.
                    ToastUtils.showInCenter(getContext(), throwable);
                }, () -> { }));
    }

    /**
     * Each call builds a new dialog and overwrites the field, so hideLoading only dismisses the
     * most recent one.
     */
    public void showLoading(String msg) {
        // The dialog cannot be cancelled and is stretched to the full screen width with no decor
        // padding.
        loadingDialog = new LoadingDialog(getContext(), msg);
        loadingDialog.setCancelable(false);
        Window window = loadingDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onUserAlbumClicked(ViewGroup rootView, int position) {
        CreativeMaterialsDTO.MaterialBean itemData = adapter.getItem(position);
        // Passes the item position and the category id as a string, which match the index and
        // category name used in the next-item request handled below.
        UserCreativeWorkDetailActivity.enterCreativeWorkDetailActivity(getContext(), itemData.getMid(), position, itemData.getBelongUserId(), cid+"", itemData.getCover());
    }

    @Override
    public void onUserAvatarClicked(ImageView imageView, int position) {
        CreativeMaterialsDTO.MaterialBean itemData = adapter.getItem(position);
        UserSocialHomePageActivity.enterUserSocialHomePageActivity(getContext(), itemData.getBelongUserId());
    }

    @Override
    public void onPraiseClicked(ImageView imageView, int position) {
        // The like request is handed to RouteManager.routeToTarget as a callback rather than sent
        // directly.
        RouteManager.routeToTarget(() -> {
            updatePhotoLikeStatus(adapter.getItem(position), position);
        }, getContext());
    }

    private void updatePhotoLikeStatus(CreativeMaterialsDTO.MaterialBean material, int position) {
        // Status 0 sends true (like), and the success callback sets status 1 and adds one; status
        // 1 sends false, and the callback sets status 0 and subtracts one but never goes below
        // zero, so a count of 0 stays 0.
        disposeLater(CreativeWrapper.updatePhotoLikeStatus(String.valueOf(material.getMid()), material.getStatus() == 0 ? true : false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseStringRespDTO -> {
                    if (material.getStatus() == 0) {
                        material.setStatus(1);
                        material.setLikeCount(material.getLikeCount() + 1);
                    } else if (material.getStatus() == 1) {
                        material.setStatus(0);
                        material.setLikeCount(material.getLikeCount() > 0 ? material.getLikeCount() - 1 : material.getLikeCount());
                    }
                    // Redraws the row even when the status was neither 0 nor 1 and nothing
                    // changed.
                    adapter.notifyItemChanged(position);
                }, throwable -> {
                    ToastUtils.showInCenter(getContext(), throwable);
                }, () -> { }));
    }

    @OnClick(R.id.btn_login)
    public void onLoginBtnClick(View view) {
        // After a successful login the SUCCEED_LOGIN message clears hasLoadedData, and onResume
        // reloads when this screen comes back.
        Intent intent = new Intent(getContext(), VerificationCodeLoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_refresh)
    public void onRefreshBtnClick(View loginBtn) {
        // Button on the not-connected view; it shows the spinner and reruns the same refresh as a
        // swipe.
        swipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage eventBusMessage) {
        switch (eventBusMessage.type) {
            case SUCCEED_LOGIN://收到登录消息
            case SUCCEED_LOGOUT://收到登出消息
            case REFRESH_HOME_DATA://收到需要刷新首页消息
                // All three cases fall through to clear the flag only; the reload waits for the
                // next onResume or visibility hint.
                hasLoadedData = false;
                break;
            case ASK_FOR_NEXT_BATCH_PHOTOS_ID:
                JSONObject data = (JSONObject) eventBusMessage.data;
                try {
                    String category_name = data.getString("current_batch_photos_category_name");
                    // cid is matched as its decimal text, so cid 12 answers only requests whose
                    // category name is "12".
                    if (("" + cid).equals(category_name)) { //只处理属于当前分类的请求
                        int current_batch_photos_index = data.getInt("current_batch_photos_index");
                        String next_batch_photos_id = "";
                        int next_batch_photos_index = -1;
                        // With 5 items, index 3 replies with index 4 and that item's mid; index 4
                        // is the last, so the reply is -1 with an empty id.
                        if (current_batch_photos_index < adapter.getData().size() - 1) {
                            next_batch_photos_index = current_batch_photos_index + 1;
                            next_batch_photos_id = adapter.getItem(next_batch_photos_index).getMid();
                        }
                        JSONObject replyJSONData = new JSONObject();
                        try {
                            replyJSONData.put("next_batch_photos_index", next_batch_photos_index);
                            replyJSONData.put("next_batch_photos_id", next_batch_photos_id);
                        } catch (JSONException ec) {
                            // A failure while building the reply is printed, and the reply is
                            // still posted with whatever was put.
                            ec.printStackTrace();
                        }
                        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.REPLY_NEXT_BATCH_PHOTOS_ID, replyJSONData));
                    }
                } catch (JSONException e) {
                    // A missing or mistyped key in the request means no reply is posted.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
