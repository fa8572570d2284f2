/*
 * Shows the stored photo-transfer records for one peer as a chat-like list, and lets the user send
 * new photos, retry failed ones and delete records. initWidget sets up the views and adapter and
 * registers for EventBus messages. It then calls initData only once storage access is available;
 * initData opens the DAO and pages records in through loadData. Older pages are prepended when the
 * adapter asks for them, while new and updated records arrive as main-thread EventBus messages.
 * Every send or retry adds photos to TransmissionManager's pending list and then calls
 * startTransmitPhotos. Edit mode switches the bottom bar and top buttons from single long-press
 * deletion to multi-select deletion.
 */
package com.ixvivik.ixvivik.ui.transmission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItemDao;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.CaptureStrategy;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.TransmissionManager;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.ListUpFetchListener;
import com.ixvivik.ixvivik.ui.base.PageInfo;
import com.ixvivik.ixvivik.ui.base.imagepicker.ImagePicker;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.ThreadUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.AlertDialog;
import com.ixvivik.ixvivik.views.popup.CommonPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmitConversationActivity extends BaseTopBarActivity implements TransmitConversationAdapter.OnItemClickListener, CommonPopupWindow.ViewInterface {
    private static final String TAG = TransmitConversationActivity.class.getSimpleName();

    /**
     * Intent extra keys used by enterConversationActivity; target is only passed on to
     * TransmissionManager, while account is the title and the peer name used in DAO queries.
     */
    private static final String EXTRA_TARGET = "extra_target";
    private static final String EXTRA_ACCOUNT = "extra_account";
    /**
     * Request codes that tell apart the storage permission result and the image picker result.
     */
    private static final int REQUEST_READ_STORAGE_PERMISSION = 100;
    private static final int REQUEST_CODE_SELECT_MEDIA = 50;

    @BindView(R.id.rv_conversation)
    RecyclerView rvConversation;
    @BindView(R.id.tv_bottom_bar_select_media)
    TextView tvBottomBarSelectMedia;
    @BindView(R.id.iv_bottom_bar_delete)
    ImageView ivBottomBarDelete;

    private TransmitConversationAdapter adapter;
    private TransmitConversationItemDao dao;
    private String target;
    private String account;
    /**
     * Holds the paging state; only isFirstPage and nextPage are used, to decide between replacing
     * the list and prepending an older page.
     */
    private PageInfo pageInfo;
    private CommonPopupWindow popupMenu;
    /**
     * Selection returned by the picker; it is kept only long enough to queue it for transmission.
     */
    private ArrayList<PickedItem> photosToTransmit;
    /**
     * Record and adapter position captured at long-press, read later by the popup's delete
     * confirmation.
     */
    private TransmitConversationItem itemForPopupMenu;
    private int positionForPopupMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transmit_conversation;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        getIntentData();
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);
        configToolbar();
        initRecyclerView();
        initAdapter();

        // Registered before any data is loaded, so transmission events posted during the first
        // load still reach onMessageEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        // Below Android M permissions are granted at install time. Otherwise either storage
        // permission being granted is enough to load data.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            initData();
        } else {
            // Both permissions are requested together, but onRequestPermissionsResult only checks
            // the first result before loading data.
            ActivityCompat.requestPermissions(TransmitConversationActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_READ_STORAGE_PERMISSION);
        }
    }

    private void initData() {
        // dao and pageInfo are only assigned here, so loadData, including up-fetch, must not run
        // before permission is handled.
        dao = TransmitDatabase.getInstance(this).getTransmitConversationItemDao();
        pageInfo = new PageInfo();
        // The callback runs after the first page is on screen. It starts queued transfers only
        // when IM registration is neither in progress nor failed.
        loadData(() -> {
            if (!TransmissionManager.getInstance().isTransmissionRegisteringToIMServer() && !TransmissionManager.getInstance().isTransmissionFailToRegisteredToIMServer()) {
                TransmissionManager.getInstance().startTransmitPhotos();
            }
        });
        if (TransmissionManager.getInstance().isTransmissionRegisteringToIMServer()) {
            showLoading("");
            // Timeout task scheduled with an 8 * 1000 argument. If registration is still in
            // progress when it runs, the task marks registration as failed and posts the failure
            // event. Otherwise a finished registration has already hidden the loading view through
            // TRANSMISSION_ON_USER_REGISTERING_FINISH.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TransmissionManager.getInstance().isTransmissionRegisteringToIMServer()) {
                        TransmissionManager.getInstance().setTransmissionRegisteringToIMServer(false);
                        TransmissionManager.getInstance().setTransmissionFailToRegisteredToIMServer(true);
                        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_ON_USER_REGISTER_FAIL, null));
                    }
                }
            }, 8 * 1000);
        } else if (TransmissionManager.getInstance().isTransmissionFailToRegisteredToIMServer()) {
            // Registration already failed before this page opened, so the failure event is
            // re-posted for whoever handles it.
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_ON_USER_REGISTER_FAIL, null));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getIntentData() {
        target = getIntent().getStringExtra(EXTRA_TARGET);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
    }

    private void configToolbar() {
        setTitle(account);
        enableDefaultLeftIconBtn();
    }

    private void initRecyclerView() {
        // Fixed size lets RecyclerView skip re-measuring itself when items are inserted or
        // removed.
        rvConversation.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvConversation.setLayoutManager(manager);
    }

    private void initAdapter() {
        adapter = new TransmitConversationAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setEditMode(false);
        // Each up-fetch loads the next older page with no completion callback, so only the first
        // load can start transmission.
        adapter.setOnUpFetchListener(new ListUpFetchListener() {
            @Override
            public void onUpFetch() {
                loadData(null);
            }
        });
        rvConversation.setAdapter(adapter);
    }

    private void loadData(LoadDataCompletion completion) {
        adapter.setUpFetching(true);
        // The offset is the number of records already shown. For example, with 20 records on
        // screen the query starts at row 20 and returns at most one page for this peer.
        List<TransmitConversationItem> items = dao.queryByPeerName(account, adapter.items.size(), CommonConstants.TRANSMISSION_CONVERSATION_PAGE_SIZE);
        // Sorted by createDateTime ascending, so the oldest record is at the top and the newest at
        // the bottom, like a chat.
        Collections.sort(items, new Comparator<TransmitConversationItem>() {
            @Override
            public int compare(TransmitConversationItem o1, TransmitConversationItem o2) {
                return Long.compare(o1.createDateTime, o2.createDateTime);
            }
        });
        // The page is applied after 300 ms on the UI thread. The list and completion are captured
        // by the runnable.
        rvConversation.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first page replaces the list and jumps to the newest record. Later pages are
                // older, so they go in at index 0 above the current items.
                if (pageInfo.isFirstPage()) {
                    adapter.setItems(items);
                    scrollToBottom();
                } else if (items.size() > 0) {
                    adapter.addAll(0, items);
                }

                adapter.setUpFetching(false);
                // A full page means older records may remain, so up-fetch stays enabled. A shorter
                // or empty page ends paging.
                if (items.size() == CommonConstants.TRANSMISSION_CONVERSATION_PAGE_SIZE) {
                    adapter.setUpFetchEnable(true);
                } else {
                    adapter.setUpFetchEnable(false);
                }
                // Advanced after every load, so only the first call ever takes the
                // replace-and-scroll branch.
                pageInfo.nextPage();

                // The clear button is offered when this page fills a list that was empty, so an
                // older page does not reset the right button while in edit mode.
                if (items.size() > 0 && adapter.items.size() == items.size()) {
                    enableCustomRightTextBtn(R.string.clear, view -> enterEditMode());
                }

                if (completion != null) {
                    completion.complete();
                }
            }
        }, 300);
    }

    private void scrollToBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvConversation.getLayoutManager();
        int lastItemIndex = adapter.getItemCount() - 1;
        // Jumps without animation and puts the last item at the top edge; used only after the
        // first page.
        layoutManager.scrollToPositionWithOffset(lastItemIndex, 0);
    }

    private void smoothScrollToBottom() {
        // Without this guard, an empty list would ask for position -1.
        if (adapter.getItems().isEmpty()) {
            return;
        }

        // Posted so the scroll runs after the adapter change just made has been handled.
        rvConversation.post(new Runnable() {
            @Override
            public void run() {
                rvConversation.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Swaps the select-media text for the delete icon and redraws all rows with selection state.
     * The right button becomes select all and the left one becomes cancel.
     */
    private void enterEditMode() {
        tvBottomBarSelectMedia.setVisibility(View.GONE);
        ivBottomBarDelete.setVisibility(View.VISIBLE);

        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();

        updateCustomRightTextBtn(R.string.select_all, view -> adapter.selectAllItem());
        enableCustomLeftTextBtn(R.string.cancel, view -> exitEditMode());
    }

    /**
     * Reverses enterEditMode and drops any selection, so a later enterEditMode always starts with
     * nothing selected.
     */
    private void exitEditMode() {
        tvBottomBarSelectMedia.setVisibility(View.VISIBLE);
        ivBottomBarDelete.setVisibility(View.GONE);

        adapter.setEditMode(false);
        adapter.clearSelectedItemSet();

        updateCustomRightTextBtn(R.string.clear, view -> enterEditMode());
        enableDefaultLeftIconBtn();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE_PERMISSION) {
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the order
            // requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initData();
            } else {
                // When denied, the dialog explains how to enable storage access, and its callback
                // leaves the page through onBackPressed.
                ApplicationUtils.showMissingPermissionDialog(this, getString(R.string.alert_guide_to_open_storage_permission, ApplicationUtils.getAppName(this)),
                        () -> onBackPressed());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which also keeps data from being read when it
        // may be absent.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_SELECT_MEDIA) {
            data.getBooleanExtra("extra_result_original_enable", true);
            // The picker's selection list is queued for this peer, and transmission starts at
            // once. An empty or missing selection does nothing.
            photosToTransmit = data.getParcelableArrayListExtra("extra_result_selection");
            if (photosToTransmit != null && photosToTransmit.size() > 0) {
                TransmissionManager.getInstance().addPhotosToTransmitPendingList(target, account, photosToTransmit);
                TransmissionManager.getInstance().startTransmitPhotos();
            }
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Wires the delete entry of the long-press popup. Deletion runs only after confirmation,
        // and the popup closes on this tap whether or not the dialog was shown.
        if (layoutResId == R.layout.popup_del) {
            TextView tvDel = view.findViewById(R.id.tv_del);
            tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupMenu != null && popupMenu.isShowing()) {
                        // Dialog callbacks read itemForPopupMenu and positionForPopupMenu when the
                        // user confirms, not when the dialog was built.
                        if (itemForPopupMenu != null && positionForPopupMenu >= 0) {
                            new AlertDialog.Builder(TransmitConversationActivity.this)
                                    .setTitle(getString(R.string.confirm_del))
                                    .setNegativeButton(getString(R.string.cancel), new AlertDialog.OnNegativeButtonClickListener() {
                                        @Override
                                        public void onClick(AlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.delete), new AlertDialog.OnPositiveButtonClickListener() {
                                        @Override
                                        public void onClick(AlertDialog dialog) {
                                            dialog.dismiss();
                                            TransmitConversationActivity.this.deleteItem(itemForPopupMenu, positionForPopupMenu);
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        popupMenu.dismiss();
                    }
                }
            });
        }
    }

    @OnClick({R.id.tv_bottom_bar_select_media, R.id.iv_bottom_bar_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bottom_bar_select_media:
                // Opens the picker for images only, with up to 9 counted selections and camera
                // capture allowed. Its result comes back in onActivityResult under
                // REQUEST_CODE_SELECT_MEDIA.
                SelectionSpec.setUseForMainScenario(false);
                ImagePicker.from(this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(9)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.ixvivik.ixvivik.imagepicker.provider", "capture"))
                        .forResult(REQUEST_CODE_SELECT_MEDIA);
                break;
            case R.id.iv_bottom_bar_delete:
                // With nothing selected, a toast is shown and no dialog is built.
                if (adapter.getSelectedItemSet().size() == 0) {
                    ToastUtils.showInCenter(this, getString(R.string.tips_select_transmission_record_first));
                    return;
                }

                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.confirm_del))
                        .setNegativeButton(getString(R.string.cancel), new AlertDialog.OnNegativeButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.delete), new AlertDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                                deleteSelectedItems();
                            }
                        })
                        .create().show();

                break;
        }
    }

    @Override
    public void onItemClick(TransmitConversationItem item, int position) {
        // Opens the detail page with the record's local and remote file URLs, its receiver flag
        // and its list position.
        TransmitPicturesDetailActivity.enterTransmitPicturesDetailActivity(this, item.guid, item.fileUrl, item.remoteFileUrl, item.asReceiver, position);
    }

    @Override
    public void onItemLongClick(TransmitConversationItem item, int position, View relativeToView) {
        // A second long-press while the popup is showing is ignored, so the captured item cannot
        // change under an open menu.
        if (popupMenu != null && popupMenu.isShowing()) {
            return;
        }

        itemForPopupMenu = item;
        positionForPopupMenu = position;
        // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so the popup takes the size of its
        // content.
        popupMenu = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_del)
                .setWidthAndHeight(-2, -2)
                .setViewOnclickListener(this)
                .create();
        // The x offset centres the popup over the row. For example, a 300 px row and a 100 px
        // popup give x = 100. The y offset lifts it from below the row to above it, by popup
        // height plus row height plus a 2 dp gap.
        popupMenu.showAsDropDown(relativeToView, (relativeToView.getMeasuredWidth() - popupMenu.getWidth()) / 2, -(popupMenu.getHeight() + relativeToView.getMeasuredHeight() + DensityUtils.dp2px(this, 2.0F)));
    }

    @Override
    public void onCheckStateChange(TransmitConversationItem item, int position, boolean checked) {
        // Only the toggled row is redrawn.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemRetryTransmitClick(TransmitConversationItem item, int position) {
        // resend item
        ArrayList<PickedItem> list = new ArrayList<>();
        // A retry queues the record's local file again as a new picked item. Only the file URL is
        // copied from the record.
        PickedItem pickedItem = new PickedItem(0L, null, item.fileUrl);
        list.add(pickedItem);
        TransmissionManager.getInstance().addPhotosToTransmitPendingList(target, account, list);
        TransmissionManager.getInstance().startTransmitPhotos();
    }

    private void deleteSelectedItems() {
        // The selection is copied into a list before rows are removed, so the adapter's set can
        // change without affecting what is deleted.
        List<TransmitConversationItem> itemsToDelete = new ArrayList<>(adapter.getSelectedItemSet());
        dao.deleteAll(itemsToDelete);
        adapter.removeItems(itemsToDelete);
        exitEditMode();

        // When the last record is gone, the clear button is hidden and the conversation-emptied
        // event is posted. The RECEIVE_ event below is posted in every case.
        if (adapter.getItemCount() == 0) {
            disableCustomRightTextBtn();
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_CONFIRM_DELETE_CONVERSATION_ITEMS, null));
        }
        EventBusMessage message1 = EventBusMessage.newInstance(EventBusMessage.Type.RECEIVE_CONFIRM_DELETE_CONVERSATION_ITEMS, null);
        EventBus.getDefault().post(message1);
    }

    private void deleteItem(TransmitConversationItem item, int position) {
        dao.delete(item);
        adapter.removeItem(item);

        // Carries the guid and position in the single-delete event. A JSONException only logs,
        // leaving whichever keys were already put.
        JSONObject data = new JSONObject();
        try {
            data.put("transmission_guid", item.guid);
            data.put("transmission_index", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Emptying the list sends the whole-conversation event instead of the single-item one, so
        // listeners get one of the two, never both.
        if (adapter.getItemCount() == 0) {
            EventBusMessage eventBusMessage = EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_CONFIRM_DELETE_CONVERSATION_ITEMS, null);
            EventBus.getDefault().post(eventBusMessage);

            disableCustomRightTextBtn();
        } else {
            EventBusMessage eventBusMessage = EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_CONFIRM_DELETE_CONVERSATION_ITEM_SINGLE,
                    data);
            EventBus.getDefault().post(eventBusMessage);
        }
        EventBusMessage message1 = EventBusMessage.newInstance(EventBusMessage.Type.RECEIVE_CONFIRM_DELETE_CONVERSATION_ITEMS, null);
        EventBus.getDefault().post(message1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        // This activity is itself registered, so it also receives the single-delete event that
        // deleteItem posts. The lookup by guid then runs after the record has already been removed
        // from the DAO and adapter.
        if (message.type == EventBusMessage.Type.TRANSMISSION_CONFIRM_DELETE_CONVERSATION_ITEM_SINGLE) {
            JSONObject data = (JSONObject) message.data;
            String transmissionGUID = null;
            int transmissionIndex = -1;
            try {
                transmissionGUID = data.getString("transmission_guid");
                transmissionIndex = data.getInt("transmission_index");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Acts only when both keys were read; -1 marks a missing index.
            if (transmissionGUID != null && transmissionIndex != -1) {
                adapter.removeItem(dao.queryByGUID(transmissionGUID));
                dao.deleteByGUID(transmissionGUID);
            }
        } else if (message.type == EventBusMessage.Type.TRANSMISSION_ON_SEND_FILE) {
            JSONObject data = (JSONObject) message.data;
            TransmitConversationItem item = null;
            try {
                // The record object itself is stored in the JSONObject, so get returns it without
                // parsing.
                item = (TransmitConversationItem) data.get("transmission_item");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (item != null) {
                // Checked before adding, so the clear button is enabled only when this record is
                // the first in the list.
                boolean firstItem = adapter.getItemCount() == 0;
                adapter.add(item);
                if (adapter.getItemCount() > 0) {
                    smoothScrollToBottom();
                }
                if (firstItem) {
                    enableCustomRightTextBtn(R.string.clear, view -> enterEditMode());
                }
            }
        } else if (message.type == EventBusMessage.Type.TRANSMISSION_ON_UPDATE_FILE) {
            JSONObject data = (JSONObject) message.data;
            TransmitConversationItem item = null;
            try {
                item = (TransmitConversationItem) data.get("transmission_item");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (item != null) {
                List<TransmitConversationItem> conversationItems = adapter.getItems();
                // New records are appended. Known ones are matched by guid and replaced in place,
                // so the row shows the updated progress or state.
                if (!conversationItems.contains(item)) {
                    adapter.add(item);
                } else {
                    for (int i = 0; i < conversationItems.size(); i++) {
                        TransmitConversationItem item1 = conversationItems.get(i);
                        if (item1.guid.equals(item.guid)) {
                            adapter.replace(i, item);
                            break;
                        }
                    }
                }
            }
        } else if (message.type == EventBusMessage.Type.TRANSMISSION_ALERT_P2P_ONLY) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert_tips))
                    .setDetailText(getString(R.string.alert_transmission_p2p_only))
                    .setPositiveButton(getString(R.string.confirm2), new AlertDialog.OnPositiveButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else if (message.type == EventBusMessage.Type.TRANSMISSION_ON_USER_REGISTERING_FINISH) {
            // Ends the loading view shown in initData while registration was in progress.
            hideLoading();
        } else if (message.type == EventBusMessage.Type.TRANSMISSION_CLOSE_CONVERSATION_PAGE_CAUSE_BY_REGISTER_FAILED) {
            onBackPressed();
        } else if (message.type == EventBusMessage.Type.TRANSMISSION_CLOSE_CONVERSATION_PAGE_AND_ROUTE_TO_LOGIN_PAGE_CAUSE_BY_REGISTER_FAILED) {
            // After logout the login page starts in a new task with the old one cleared, which
            // also finishes this activity.
            ClientUserManager.getInstance().logout(this, () -> {
                Intent intent = new Intent(this, VerificationCodeLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            });
        }
    }

    /**
     * Entry point for other screens; target and account become the extras read in getIntentData.
     */
    public static void enterConversationActivity(Context context, String target, String account) {
        Intent intent = new Intent(context, TransmitConversationActivity.class);
        intent.putExtra(EXTRA_TARGET, target);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @FunctionalInterface
    public interface LoadDataCompletion {
        void complete();
    }
}
