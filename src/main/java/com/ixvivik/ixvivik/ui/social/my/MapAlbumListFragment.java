/*
 * Loads the map album list from the server once the view is set up and shows it as a vertical
 * list. Each row holds a nested grid whose column count comes from the fragment's arguments. The
 * request runs on the io scheduler and its result is handled on the main thread. There the empty
 * view is toggled, the album matching the stored address is moved to the top, and the list goes to
 * the adapter. The fragment listens on the default EventBus from initWidget to onDestroy and
 * reloads the list when a social photo is deleted.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.MapAlbumListDTO;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseFragment;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.DividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapAlbumListFragment extends BaseFragment {
    private static final String TAG = "MapAlbumListFragment";
    private static final String ARG_COLUMN_COUNT = "column_count";
    private static final String ARG_ADDRESS = "address";

    private int childListColumnCount; //child rv列数
    private String address;

    @BindView(R.id.rv_map_album_list)
    RecyclerView rv;
    @BindView(R.id.empty_view)
    ViewGroup emptyView;

    private MapAlbumListAdapter adapter;
    /**
     * Holds the most recent successful response and is replaced on each load.
     */
    private MapAlbumListDTO mapAlbumListDTO;

    /**
     * The system calls this empty constructor when it rebuilds the fragment, so the values then
     * come only from the arguments bundle.
     */
    public MapAlbumListFragment() {
    }

    /**
     * columnCount is the nested grid's column count. A non-null address names the album to move to
     * the top. Both are kept as arguments, so a list that the system builds again after a rotation
     * or process death still has them.
     */
    public MapAlbumListFragment (int columnCount, String address) {
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_ADDRESS, address);
        setArguments(args);
    }

    public static MapAlbumListFragment newInstance(int columnCount, String address) {
        return new MapAlbumListFragment(columnCount, address);
    }

    @Override
    protected void initWidget(ViewGroup root, View rootView, Bundle savedInstanceState) {
        // Reading both values back from the arguments gives the same result whether this instance
        // came from newInstance or was rebuilt.
        childListColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        address = getArguments().getString(ARG_ADDRESS);
        initRecyclerView();
        initAdapter();
        // Registration happens before the first load and is undone in onDestroy, so a delete event
        // that arrives during the request still causes a reload.
        EventBus.getDefault().register(this);
        loadData();
    }

    private void initRecyclerView() {
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // 1: vertical divider orientation
        rv.addItemDecoration(new DividerItemDecoration(getContext(), 1));
    }

    private void initAdapter() {
        adapter = new MapAlbumListAdapter(getContext(), childListColumnCount);
        rv.setAdapter(adapter);
    }

    private void loadData() {
        loadMapAlbumList();
    }

    private void loadMapAlbumList() {
        disposeLater(SocialAlbumServiceWrapper.mapAlbumList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapAlbumListDTO -> {
                    MapAlbumListFragment.this.mapAlbumListDTO = mapAlbumListDTO;
                    List<MapAlbumListDTO.MapAlbumDTO> mapAlbumList = mapAlbumListDTO.getMapAlbumList();
                    // An empty list shows the empty view, and the adapter still receives that
                    // empty list below, which clears any earlier rows.
                    emptyView.setVisibility(mapAlbumList.size() == 0 ? View.VISIBLE : View.GONE);

                    if (address != null) {
                        // Each album whose address matches is swapped with index 0. For albums A,
                        // B, C and address C, the swap at index 2 gives C, B, A.
                        for (int i = 0; i < mapAlbumList.size(); i++) {
                            if (address.equals(mapAlbumList.get(i).getAddress())) {
                                Collections.swap(mapAlbumList, i, 0);
                            }
                        }
                    }

                    adapter.setList(mapAlbumList);
                }, error -> {
                    // An error is only shown as a toast, and the current list and empty view stay
                    // as they were.
                    ToastUtils.showInCenter(getActivity(), error);
                }, () -> {}));
    }

    /**
     * 接收到EventBus消息之后，刷新album list
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        if (message.type == EventBusMessage.Type.MY_SOCIAL_PHOTO_DELETED) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_album_list;
    }
}
