/*
 * Shows the device's local image albums as a vertical list and opens an album's media screen when
 * a row is tapped. onCreate sets up the shared SelectionSpec, the selected-media collection and
 * EventBus registration. onCreateView builds the list and album loader once, then reuses the same
 * root view on later calls. Albums load when the tab is visible and storage can be read, either
 * straight away or after the permission result arrives. Loader callbacks hand the cursor to the
 * adapter and set hasLoadedData, which stops later visibility changes from loading again.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectedMediaCollection;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.data.storage.mediastore.loader.AlbumLoaderManager;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.CaptureUtils;
import com.ixvivik.ixvivik.views.DividerItemDecoration;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalAlbumsFragment extends Fragment implements AlbumLoaderManager.AlbumCallbacks, LocalAlbumsAdapter.OnAlbumClickListener {
    private static final String TAG = LocalAlbumsFragment.class.getSimpleName();
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * reply.
     */
    private static final int REQUEST_READ_STORAGE_PERMISSION = 100;

    /**
     * Set to the most recently created fragment in onCreate, so other screens can reach its
     * selection collection and capture helper through getInstance.
     */
    private static LocalAlbumsFragment instance;

    @BindView(R.id.rv_albums)
    RecyclerView rv;

    private Unbinder unbinder;
    CompositeDisposable disposables;

    private String tabName;
    private LocalAlbumsAdapter adapter;

    private SelectionSpec mSpec;
    private SelectedMediaCollection mSelectedCollection;// 用于管理已选项目的集合
    private AlbumLoaderManager albumLoaderManager;
    private Cursor mCursor;
    private CaptureUtils mCaptureUtils;
    private boolean hasLoadedData = false;// 是否已经加载过本地数据
    private View rootView;

    /**
     * Stores the tab name straight on the field rather than in the arguments bundle.
     */
    public static LocalAlbumsFragment newInstance(String tabName) {
        LocalAlbumsFragment fragment = new LocalAlbumsFragment();
        fragment.tabName = tabName;
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the main-scenario flag again on every resume, so the shared spec is back in this
        // mode after other screens have run.
        SelectionSpec.setUseForMainScenario(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectionSpec.setUseForMainScenario(true);
        // The Creator builds the spec that getCurrentInstance returns below: images only, numbered
        // selection, at most 9 items, capture off.
        new SelectionSpec.Creator(null, MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(9)
                .capture(false);
        mSpec = SelectionSpec.getCurrentInstance();
        // When capture is on, a CaptureStrategy must already be set on the spec, or creation fails
        // with a RuntimeException.
        if (mSpec.capture) {
            mCaptureUtils = new CaptureUtils(getActivity());
            if (mSpec.captureStrategy == null)
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            mCaptureUtils.setCaptureStrategy(mSpec.captureStrategy);
        }
        mSelectedCollection = new SelectedMediaCollection(getContext());
        // Restores any earlier selection from the saved state before the fragment registers for
        // events.
        mSelectedCollection.onCreate(savedInstanceState);
        instance = this;
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    private void initRecyclerView() {
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    }

    private void initAdapter() {
        adapter = new LocalAlbumsAdapter(getContext());
        adapter.registerOnAlbumClickListener(this);
        rv.setAdapter(adapter);
    }

    private void initAlbumLoaderManager(Bundle savedInstanceState) {
        albumLoaderManager = new AlbumLoaderManager(getActivity(), this);
        // Restores loader state from the bundle that onSaveInstanceState filled.
        albumLoaderManager.onRestoreInstanceState(savedInstanceState);
    }

    private void loadData() {
        albumLoaderManager.loadAlbums();
    }

    private void loadDataOrRequestPermission() {
        // 非6.0以下，或已授权，直接加载数据
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            loadData();
        } else {
            // 6.0以上未授权，发起申请
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_READ_STORAGE_PERMISSION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached. Only the first call inflates it, builds the list and loader and
        // may start loading. Later calls rebind views and make a fresh CompositeDisposable,
        // because onDestroyView disposed the old one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_albums, null);
            unbinder = ButterKnife.bind(this, rootView);
            disposables = new CompositeDisposable();

            initRecyclerView();
            initAdapter();
            // 初始化加载器
            initAlbumLoaderManager(savedInstanceState);
            // 当前Fragment可见
            if (getUserVisibleHint()) {
                loadDataOrRequestPermission();
            }
        } else {
            SelectionSpec.setUseForMainScenario(true);
            unbinder = ButterKnife.bind(this, rootView);
            disposables = new CompositeDisposable();
        }

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE_PERMISSION) {
            // An empty result array means the request was cancelled, and it is treated like a
            // denial, so the guide dialog is shown.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The user has given permission
                // Load data
                loadData();
            } else {
                ApplicationUtils.showMissingPermissionDialog(getContext(), getString(R.string.alert_guide_to_open_storage_permission, ApplicationUtils.getAppName(getContext())), null);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view is attached. An early visibility hint therefore does
        // nothing, and onCreateView does the load instead. hasLoadedData stops a second load each
        // time the tab comes back.
        if (isVisibleToUser && isVisible() && !hasLoadedData) {
            loadDataOrRequestPermission();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSelectedCollection.onSaveInstanceState(outState);
        if (albumLoaderManager != null) {
            albumLoaderManager.onSaveInstanceState(outState);
        }
    }

    /**
     * 这个RxJava的引用会在onDestroyView中自动销毁
     */
    public void disposeLater(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // A disposed CompositeDisposable disposes anything added later, which is why onCreateView
        // replaces it.
        disposables.dispose();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumLoaderManager != null) {
            albumLoaderManager.onDestroy();
        }
        // The spec is shared through getCurrentInstance, so clearing these listeners stops it from
        // keeping callbacks that belong to this fragment.
        mSpec.onSelectedListener = null;
        mSpec.onCheckedListener = null;
        // 取消EventBus的注册，目前只有onMessageEvent这个方法注册了
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAlbumLoad(Cursor cursor) {
        this.mCursor = cursor;
        // Either loader callback marks data as loaded, so setUserVisibleHint will not start
        // another load.
        if (!hasLoadedData) {
            hasLoadedData = true;
        }
        adapter.setCursor(cursor);
    }

    @Override
    public void onAlbumReset() {
        if (!hasLoadedData) {
            hasLoadedData = true;
        }
        adapter.setCursor(null);
    }

    @Override
    public void onAlbumClick(int position) {
        Cursor cursor = adapter.getCursor();
        // Positions come from the adapter's own cursor, so the click position maps straight onto a
        // cursor row.
        cursor.moveToPosition(position);
        Album album = Album.valueOf(cursor);
        // 选择“全部”相册且允许拍照时，需要加上用于拍照的占位位置
        if (album.isAll() && mSpec.capture) {
            album.addCaptureCount();
        }
        LocalAlbumMediaActivity.enterAlbumMediaActivity(getContext(), album);
    }

    public static LocalAlbumsFragment getInstance() {
        return instance;
    }

    public SelectedMediaCollection getSelectedCollection() {
        return mSelectedCollection;
    }

    public CaptureUtils getCaptureUtils() {
        return mCaptureUtils;
    }

    /**
     * Runs on the main thread. It either empties the selection or asks the loader to reload
     * albums; any other message type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        if (message.type == EventBusMessage.Type.TO_CLEAR_LOCAL_ALBUM_SELECTED_COLLECTION) {
            mSelectedCollection.clear();
        } else if (message.type == EventBusMessage.Type.REFRESH_LOCAL_ALBUM) {
            if (albumLoaderManager != null) {
                albumLoaderManager.reloadAlbums();
            }
        }
    }
}
