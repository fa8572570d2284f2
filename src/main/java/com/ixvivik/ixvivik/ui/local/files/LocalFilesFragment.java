/*
 * Lists transmission records grouped by peer name, loaded from TransmitDatabase whenever the tab
 * becomes visible or an EventBus message reports a change. The fragment is registered on EventBus
 * from onCreate to onDestroy, a longer span than its view. Tapping a row opens
 * LocalFileMediaActivity with that row's peer name and the adapter's list.
 */
package com.ixvivik.ixvivik.ui.local.files;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.views.DividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地页的“接收文件”标签：每位传输过文件的联系人一行（LocalFilesAdapter 只显示有接收文件的），
 * 点一行进入该联系人发来的文件。标签可见时从传输记录库加载，记录变化时重新加载。
 */
public class LocalFilesFragment extends Fragment implements LocalFilesAdapter.OnRecordClickListener {

    private View rootView;
    private LocalFilesAdapter adapter;

    public static LocalFilesFragment newInstance(String tabTitle) {
        return new LocalFilesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so events can arrive before the view
        // exists; onMessageEvent returns early while adapter is null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 根视图只创建一次，视图重建时复用
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_albums, container, false);
            RecyclerView rv = rootView.findViewById(R.id.rv_albums);
            rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rv.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            adapter = new LocalFilesAdapter(getContext());
            adapter.setOnRecordClickListener(this);
            rv.setAdapter(adapter);
        }
        // Covers a tab that was already visible when its view was created: setUserVisibleHint ran
        // earlier, while adapter was still null, and skipped the load.
        if (getUserVisibleHint()) {
            loadData();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 视图创建之前由 onCreateView 决定是否加载
        if (isVisibleToUser && adapter != null) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadData() {
        // The query is called synchronously on the thread that calls loadData. adapter must
        // already exist; both callers check for this.
        adapter.setItems(TransmitDatabase.getInstance(getContext()).getTransmitConversationItemDao().getAllGroupByPeerName());
    }

    @Override
    public void onRecordClick(TransmitConversationItem item, int position, ArrayList<TransmitConversationItem> list) {
        // The peer name is passed for both of the first two arguments, along with the adapter's
        // current list.
        LocalFileMediaActivity.enterFileMediaActivity(getActivity(), item.peerName, item.peerName, list);
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        if (adapter == null) {
            return;
        }
        if (message.type == EventBusMessage.Type.SUCCEED_LOGOUT) {
            // 传输记录库按用户区分，退出后不再显示上一位用户的文件
            adapter.setItems(new ArrayList<>());
        } else if (message.type == EventBusMessage.Type.RECEIVE_CONFIRM_DELETE_CONVERSATION_ITEMS
                || message.type == EventBusMessage.Type.TRANSMISSION_ON_UPDATE_FILE
                || message.type == EventBusMessage.Type.SUCCEED_LOGIN) {
            loadData();
        }
    }
}
