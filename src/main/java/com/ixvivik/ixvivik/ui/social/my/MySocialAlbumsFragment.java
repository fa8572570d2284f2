/*
 * Shows the user's own social albums in a two-column grid with pull-to-refresh and automatic paged
 * loading, and puts an add-album cell before the first page. A refresh resets the shared PageInfo
 * and turns load-more off, then loadMySocialAlbums fetches the current page. On success it either
 * rebuilds the list (first page) or appends to it, decides whether more pages remain by comparing
 * the page length with RESP_PAGE_SIZE, and advances the page. The hasLoadedData flag gates the
 * fetch in onResume, and EventBus login, logout and album-refresh messages clear it so the next
 * resume reloads. Item callbacks open an album's photos, start album creation, or confirm and
 * delete an album, after which the grid reloads from page one.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.MySocialAlbumDTO;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseFragment;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.ItemActionListener;
import com.ixvivik.ixvivik.ui.base.ItemAddListener;
import com.ixvivik.ixvivik.ui.base.ItemDeleteListener;
import com.ixvivik.ixvivik.ui.base.PageInfo;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.BottomDialog;
import com.ixvivik.ixvivik.views.GridSpacingItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySocialAlbumsFragment extends BaseFragment
        implements ItemActionListener, ItemDeleteListener, ItemAddListener {

    private static final String TAG = "MySocialAlbumsFragment";

    /**
     * Page size sent to the server; a response of exactly this many albums means another page may
     * exist, and anything shorter ends load-more.
     */
    private static final int RESP_PAGE_SIZE = 10;

    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv_my_social_albums)
    RecyclerView rv;
    @BindView(R.id.ll_map_album)
    LinearLayout llMapAlbum;
    @BindView(R.id.rl_map_album)
    RelativeLayout rlMapAlbum;

    /**
     * Created once in initAdapter and used by every later callback, so initAdapter must run before
     * any refresh or load-more.
     */
    private MySocialAlbumsAdapter adapter;
    /**
     * Single backing list reused across refreshes; getMultipleItemData empties and returns this
     * same instance rather than making a new one.
     */
    private List<MySocialAlbumDTO> albumList;
    /**
     * Tracks which page to request next; refresh resets it and each successful response advances
     * it, so load-more always asks for the page after the last one received.
     */
    private PageInfo pageInfo = new PageInfo();

    /**
     * Stays false until the first response, success or error, arrives; onResume fetches only while
     * it is false, and event messages set it back to false to force a reload.
     */
    private boolean hasLoadedData = false;

    private void configToolbar() {
        tvTitle.setText(getResources().getString(R.string.album));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_social_albums;
    }

    @Override
    protected void initWidget(ViewGroup container, View rootView, Bundle savedInstanceState) {
        // initLoadMore must follow initAdapter because it configures the adapter's load-more
        // module, and the refresh listener set in initRefreshLayout also goes through the adapter.
        configToolbar();
        initRecyclerView();
        initAdapter();
        initRefreshLayout();
        initLoadMore();
    }

    private void initRefreshLayout() {
        swipeRefreshLayout.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.theme_primary, getContext().getTheme()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initRecyclerView() {
        rv.setHasFixedSize(true);
        // The decoration's span count of 2 matches the GridLayoutManager below, so the spacing
        // lines up with the two columns.
        rv.addItemDecoration(new GridSpacingItemDecoration(2, (int) getResources().getDimension(R.dimen.medium_spacing), true));
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    private void initAdapter() {
        // The adapter starts with the shared, emptied album list and gets this fragment as its
        // item, delete and add listener.
        adapter = new MySocialAlbumsAdapter(getContext(), getMultipleItemData(), rv, this, this, this);
        rv.setAdapter(adapter);
    }

    /**
     * Creates the shared list on first use and empties it on later calls, so callers always start
     * from an empty list that the adapter may also hold.
     */
    private List<MySocialAlbumDTO> getMultipleItemData() {
        if (albumList == null) {
            albumList = new ArrayList<>();
        } else {
            albumList.clear();
        }
        return albumList;
    }

    private void initLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this false, load-more does not fire when the first page is too short to fill the
        // screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, not only while visible, so messages that
        // arrive while the fragment is in the background still clear hasLoadedData before the next
        // onResume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasLoadedData) {
            // The spinner is shown by hand here because refresh started from code does not show it
            // on its own.
            swipeRefreshLayout.setRefreshing(true);
            refresh();
        }
    }

    private void refresh() {
        // Load-more is off during a refresh so reaching the bottom cannot request a later page
        // while page one is loading; loadMySocialAlbums turns it back on after success or failure.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        loadMySocialAlbums();
    }

    private void loadMore() {
        // Requests whatever page pageInfo holds, which the previous successful response has
        // already advanced.
        loadMySocialAlbums();
    }

    @Override
    public void onItemSelected(int position) {
        MySocialAlbumDTO dto = adapter.getItem(position);
        SocialAlbumPhotosActivity.enterSocialAlbumPhotosActivity(getContext(), dto);
    }

    @Override
    public void onItemDelClick(int position) {
        BottomDialog bottomDialog = new BottomDialog(getActivity(), getString(R.string.confirm_del_album), new BottomDialog.OnConfirmListener() {
            @Override
            public void confirmClick() {
                // The album id is looked up only when the user confirms, using the position passed
                // to onItemDelClick.
                delAlbum(adapter.getItem(position).getAlbumid());
            }
        });
        Window dialogWindow = bottomDialog.getWindow();
        // Zero decor padding plus MATCH_PARENT width lets the bottom dialog span the full screen
        // width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        bottomDialog.show();
    }

    @Override
    public void onItemAddClick(int position) {
        EditSocialAlbumActivity.enterCreateSocialAlbumActivity(getActivity());
    }

    private void delAlbum(String albumId) {
        disposeLater(SocialAlbumServiceWrapper.delAlbum(albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        resp -> {
                            ToastUtils.showInCenter(getActivity(), getString(R.string.set_success));
                            // After a successful delete the grid reloads from page one with the
                            // spinner visible.
                            swipeRefreshLayout.setRefreshing(true);
                            refresh();
                        },
                        ex -> ToastUtils.showInCenter(getActivity(), ex),
                        () -> {

                        })
        );
    }

    private void loadMySocialAlbums() {
        disposeLater(SocialAlbumServiceWrapper.myAlbumList(pageInfo.currentPage(), RESP_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        resp -> {
                            List<MySocialAlbumDTO> albums = resp.getSocialAlbumListDTO().getAlbumList();
                            if (!hasLoadedData) {
                                hasLoadedData = true;
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            adapter.getLoadMoreModule().setEnableLoadMore(true);
                            // On the first page the shared list is rebuilt from empty, with the
                            // add-album placeholder first and the fetched albums after it, so each
                            // album sits one position after its index in the response.
                            if (pageInfo.isFirstPage()) {
                                List<MySocialAlbumDTO> data = getMultipleItemData();
                                // leading placeholder entry for the add-album cell
                                MySocialAlbumDTO addAlbumDTO = new MySocialAlbumDTO(11111);
                                data.add(addAlbumDTO);
                                data.addAll(albums);
                                adapter.setList(data);
                            } else {
                                adapter.addData(albums);
                            }
                            // With RESP_PAGE_SIZE 10, a response of 10 albums marks this load
                            // complete so scrolling can fetch the next page, while a response of 7
                            // calls loadMoreEnd and stops further loading.
                            if (albums.size() == RESP_PAGE_SIZE) {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            }
                            // The page advances only on success, so after a failure the next
                            // load-more asks for the same page again.
                            pageInfo.nextPage();
                        },
                        ex -> {
                            // An error also counts as loaded, so onResume does not retry by
                            // itself; pull-to-refresh or a failed load-more retry starts a new
                            // request.
                            if (!hasLoadedData) {
                                hasLoadedData = true;
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            adapter.getLoadMoreModule().setEnableLoadMore(true);
                            adapter.getLoadMoreModule().loadMoreFail();
                            ToastUtils.showInCenter(getActivity(), ex);
                        },
                        () -> {

                        })
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage messageEvent) {
        // These three message types only clear the flag; the reload itself happens in the next
        // onResume.
        switch (messageEvent.type) {
            case SUCCEED_LOGIN:
            case SUCCEED_LOGOUT:
            case REFRESH_ALBUM_DATA:
                hasLoadedData = false;
                break;

            default:
                break;
        }
    }

    /**
     * The top-bar add icon opens photo upload, and the map-album row opens MapAlbumActivity.
     */
    @OnClick({R.id.iv_add, R.id.ll_map_album})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                UploadPhotosActivity.enterUploadPhotosActivity(getContext());
                break;
            case R.id.ll_map_album:
                Intent intent = new Intent(getActivity(), MapAlbumActivity.class);
                startActivity(intent);
                break;
        }
    }

}
