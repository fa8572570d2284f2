/*
 * Lists past transfer conversations, one row per peer name, from the transmission database, and
 * lets the user select rows and delete whole conversations. The toolbar switches between a normal
 * mode, where a Clear text button opens edit mode, and an edit mode where the right button selects
 * all, the left one cancels, and a bottom bar shows the delete icon. Delete asks for confirmation
 * in an AlertDialog, removes every conversation of each selected peer, updates the adapter and
 * posts an EventBus notice. The activity stays subscribed to EventBus from initWidget to
 * onDestroy, reloading on send or delete events and replacing a single row on update events.
 */
package com.ixvivik.ixvivik.ui.transmission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItemDao;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmitRecordListActivity extends BaseTopBarActivity implements
        TransmitRecordListAdapter.OnRecordClickListener{

    private static final String TAG = "TransmitRecordListActivity";

    /**
     * These fields are package-private because TransmitRecordListActivity_ViewBinding assigns them
     * directly.
     */
    @BindView(R.id.rv_record_list)
    RecyclerView rvRecordList;
    @BindView(R.id.ll_bottom_bar)
    LinearLayout bottomBar;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.empty_view)
    ViewGroup emptyView;

    private TransmitRecordListAdapter adapter;
    private TransmitConversationItemDao dao;

    @Override
    protected void initWidget(Bundle savedState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);
        configToolbar();
        initRecyclerView();
        initAdapter();
        EventBus.getDefault().register(this);
        // dao must be set before loadData, which queries it straight away.
        dao = TransmitDatabase.getInstance(this).getTransmitConversationItemDao();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transmission_record_list;
    }

    private void configToolbar() {
        setTitle(getResources().getString(R.string.transmission_record));
        enableDefaultLeftIconBtn();
    }

    private void initRecyclerView() {
        rvRecordList.setHasFixedSize(true);
        rvRecordList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false));
    }

    private void initAdapter() {
        adapter = new TransmitRecordListAdapter(this);
        adapter.setOnRecordClickListener(this);
        adapter.setEditMode(false);
        rvRecordList.setAdapter(adapter);
    }

    private void loadData() {
        // The query runs on the main thread. The code expects a non-null list, since it reads
        // size() directly.
        List<TransmitConversationItem> items= dao.getAllGroupByPeerName();
        adapter.setItems(items);
        emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        if (items.size() > 0) {   // 有数据才显示右上角的清空文案
            // The Clear button is only offered when there are rows. Otherwise the base class's
            // right text view is hidden.
            enableCustomRightTextBtn(R.string.clear, v -> enterEditMode());
        } else {
            tvRight.setVisibility(View.GONE);
        }
    }

    private void enterEditMode() {
        bottomBar.setVisibility(View.VISIBLE); // Bottom tool bar

        // notifyDataSetChanged redraws every row in its checkable form. The right button is
        // rebound to select all, and the left icon is replaced by a Cancel text.
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        updateCustomRightTextBtn(R.string.select_all, v -> adapter.selectAllItem());
        enableCustomLeftTextBtn(R.string.cancel, v -> exitEditMode());
    }

    private void exitEditMode() {
        bottomBar.setVisibility(View.GONE); // Bottom tool bar

        adapter.setEditMode(false);
        // Clearing the selection here means the next edit session starts with nothing checked.
        adapter.clearSelectedItemSet();
        updateCustomRightTextBtn(R.string.clear, v -> enterEditMode());

        enableDefaultLeftIconBtn();
    }

    @Override
    public void onRecordClick(TransmitConversationItem item, int position) {
        // The peer name is passed as both arguments to open that peer's conversation.
        TransmitConversationActivity.enterConversationActivity(this, item.peerName, item.peerName);
    }

    @Override
    public void onCheckStateChange(TransmitConversationItem item, int position, boolean checked) {
        adapter.notifyItemChanged(position);
    }

    private void deleteSelectedRecords() {
        // The selection is copied before the loop so the rows to remove stay fixed while the
        // adapter and exitEditMode change its own set. Each delete removes a peer's whole
        // conversation, which matches the one-row-per-peer list.
        List<TransmitConversationItem> list = new ArrayList<>(adapter.getSelectedItemSet());
        for (TransmitConversationItem item : list) {
            dao.deleteByPeerName(item.peerName);    // 根据peername删除整个对话
        }
        adapter.removeItems(list);
        exitEditMode();
        // exitEditMode has just rebound the right button to Clear, so when no rows remain it is
        // disabled again.
        if (adapter.getItemCount() == 0) {
            // hide the clear button
            disableCustomRightTextBtn();
        }
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // The data is null and the type is RECEIVE_..., while this activity itself reloads on
        // TRANSMISSION_CONFIRM_DELETE_CONVERSATION_ITEMS.
        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type
                .RECEIVE_CONFIRM_DELETE_CONVERSATION_ITEMS, null));
    }

    @OnClick({R.id.iv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // With an empty selection the user gets a centered toast and no dialog opens.
                if (adapter.getSelectedItemSet().size() == 0) {
                    ToastUtils.showInCenter(this,
                            getString(R.string.tips_select_transmission_record_first));
                    return;
                }
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.alert_transmission_records_delete))
                        .setNegativeButton(getString(R.string.cancel),
                                new AlertDialog.OnNegativeButtonClickListener() {
                                    @Override
                                    public void onClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(getString(R.string.delete),
                                new AlertDialog.OnPositiveButtonClickListener() {
                                    @Override
                                    public void onClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                        deleteSelectedRecords();
                                    }
                                }).create();
                alertDialog.show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage eventBusMessage) {
        if (eventBusMessage.type == EventBusMessage.Type.TRANSMISSION_ON_SEND_FILE
                || eventBusMessage.type == EventBusMessage.Type.TRANSMISSION_CONFIRM_DELETE_CONVERSATION_ITEMS) {
            // 有新发送的文件信息，或删除了对话信息的时候重新刷新对话列表界面
            loadData();
        } else if (eventBusMessage.type == EventBusMessage.Type.TRANSMISSION_ON_UPDATE_FILE) {
            JSONObject jsonObject = (JSONObject) eventBusMessage.data;
            // 首先，查找是否有这条对话信息
            TransmitConversationItem item = null;
            try {
                // Reads the object that TransmitReceiveAlertDialogActivity stored under
                // "transmission_item". If the key is missing, item stays null and the event is
                // ignored.
                item = (TransmitConversationItem) jsonObject.get("transmission_item");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (item != null) {
                List<TransmitConversationItem> tempList = adapter.getItems();
                // The presence test uses the list's equals-based contains, but the row to replace
                // is found by guid. If contains succeeds and no guid matches, the list is left
                // unchanged.
                if (tempList.contains(item)) {
                    for (int i = 0; i < tempList.size(); i++) {
                        if (tempList.get(i).guid.equals(item.guid)) {
                            // 更新对话内容
                            adapter.replace(i, item);
                            break;
                        }
                    }
                } else {
                    // 列表中没有这条对话时重新加载
                    loadData();
                }
            }
        }
    }

    /**
     * Starts the list screen, which needs no extras.
     */
    public static void enterTransmissionRecordListActivity(Context context) {
        Intent intent = new Intent(context, TransmitRecordListActivity.class);
        context.startActivity(intent);
    }

}
