/*
 * Pages through the user's collected photos into a two-column grid. loadData resets the page
 * counter and fetches the first page. Scrolling near the end calls loadMore, which sends the same
 * request for the next page. The first page sets the total count, the empty view and the title
 * suffix, and each later page is appended. Tapping a card opens the detail screen with only that
 * photo.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseFragment;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.PageInfo;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.GridSpacingItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MyCollectionListFragment extends BaseFragment implements MyCollectionListAdapter.OnMyCollectionGridClickListener{
    private static final String TAG = "MyCollectionListFragment";

    @BindView(R.id.rv_collection)
    RecyclerView rv;
    @BindView(R.id.empty_view)
    ViewGroup emptyView;
    private MyCollectionListAdapter adapter;
    /**
     * Page counter shared by the first load and load-more; loadData resets it, and it moves
     * forward only after a successful page.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Total taken from the first page's response, which later pages are compared against to decide
     * when paging stops.
     */
    private long totalCount;

    public static MyCollectionListFragment newInstance() {
        return new MyCollectionListFragment();
    }

    @Override
    protected void initWidget(ViewGroup root, View rootView, Bundle savedInstanceState) {
        initRecyclerView();
        initAdapter();
        initLoadMore();
        loadData();
    }

    private void initRecyclerView() {
        rv.setHasFixedSize(true);
        rv.addItemDecoration(new GridSpacingItemDecoration(2, (int) getResources().getDimension(R.dimen.medium_spacing), true));
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    private void initAdapter() {
        adapter = new MyCollectionListAdapter(getContext(), rv);
        adapter.registerOnClickListener(this);
        rv.setAdapter(adapter);
    }


    private void initLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                MyCollectionListFragment.this.loadMore();
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        // Paging does not start while the first page does not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void loadData() {
        pageInfo.reset();
        loadMyCollectionList();
    }

    private void loadMore() {
        loadMyCollectionList();
    }

    private void loadMyCollectionList() {
        disposeLater(SocialAlbumServiceWrapper.fetchMyCollection(pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myCollectionDTO -> {
                    // Re-enabled on every result, success or failure, so later scrolls can still
                    // trigger load-more.
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    if (pageInfo.isFirstPage()) {
                        totalCount = myCollectionDTO.getMyCollection().getTotalCount();
                        emptyView.setVisibility(myCollectionDTO.getMyCollection().getPhotoList().size() == 0 ? View.VISIBLE : View.GONE);
                        adapter.setList(myCollectionDTO.getMyCollection().getPhotoList());
                        // The count is added only for a positive total, for example the title plus
                        // " (12)" for twelve photos.
                        if (totalCount > 0) {
                            ((BaseTopBarActivity) getActivity()).setTitle(getResources().getString(R.string.my_collection) + String.format(" (%d)", totalCount));
                        }
                    } else {
                        adapter.addData(myCollectionDTO.getMyCollection().getPhotoList());
                    }

                    // With a total of 45 and pages of 20 items, 40 < 45 after two pages keeps
                    // paging open. After the third page, 45 is not below 45, so the list is marked
                    // as ended.
                    if (adapter.getData().size() < totalCount) {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }

                    // The counter moves forward only on success, so a failed page is requested
                    // again on the next load-more.
                    pageInfo.nextPage();
                }, error -> {
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    // Puts the paging module into its failed state and leaves the page counter
                    // unchanged.
                    adapter.getLoadMoreModule().loadMoreFail();
                    ToastUtils.showInCenter(getActivity(), error);
                }, () -> {

                }));
    }

    @Override
    public void onCollectedPhotoClicked(int position) {
        SocialPhotoDTO socialPhotoDTO = adapter.getItem(position);
        // Only the tapped photo is passed to the detail screen, in a one-item list.
        ArrayList<SocialPhotoDTO> list = new ArrayList<>();
        list.add(socialPhotoDTO);
        MyCollectionPhotoDetailActivity.enterMyCollectionPhotoDetailActivity(getContext(), list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener when the view is destroyed stops the adapter from holding on to
        // this fragment through the click callback.
        adapter.unregisterOnClickListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_collection_list;
    }
}
