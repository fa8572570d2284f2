/*
 * Connects the app to a file-transfer engine reached through QtThread. Outgoing requests are
 * forwarded to QtThread. Incoming JSON event strings are queued onto a main-looper Handler and
 * dispatched by their "type" field. Picked photos wait in a FIFO queue and are sent one at a time:
 * startTransmitPhotos starts the head, each send either checks a P2P route for an "ip:port" target
 * or requests a non-P2P send, and later events pop the head and start the next until the queue is
 * empty. Transfer events are mirrored into per-user TransmitConversationItem rows, written on
 * worker threads, and announced to screens as EventBus messages. An upload request event fetches a
 * token, uploads the row's local file through UploadTaskManager and reports the result back to
 * QtThread.
 */
package com.ixvivik.ixvivik.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvivik.ixvivik.QtThread;
import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.data.entities.dto.transmission.TransmissionMessageDTO;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItemDao;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.data.storage.preferences.AppPrefs;
import com.ixvivik.ixvivik.manager.uploader.UploadTaskManager;
import com.ixvivik.ixvivik.network.http.exception.ServiceApiException;
import com.ixvivik.ixvivik.network.http.wrapper.TransmitServiceWrapper;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.EventBusMessage.Type;
import com.ixvivik.ixvivik.utils.ThreadUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that owns the send queue, the DAO handle and the Rx subscriptions. Every QtThread
 * event is handled on the main thread through msgHandler. The queue is also touched under this
 * object's lock by savePendingSendItems on a worker thread.
 */
public class TransmissionManager {

    static final String TAG = "TransmissionManager";

    /**
     * What-code for messages that carry a raw JSON event string; msgHandler acts only on this
     * code.
     */
    private static final int MSG_FROM_QT = 10000;

    /**
     * Set only by initialize; getInstance throws while it is still null.
     */
    private static TransmissionManager singleInstance;

    private Context mContext;
    private CompositeDisposable disposables;
    /**
     * Replaced in sendGetUserInfoReq, so queries and writes after a login go to the current user's
     * database. The Runnables and lambdas below read this field when they run, not when they are
     * created.
     */
    TransmitConversationItemDao conversationItemDao;

    /**
     * True from the moment startTransmitPerPhoto starts a send until an event handler finds the
     * queue empty or addPhotosToTransmitPendingList resets it. While it is true,
     * startTransmitPhotos refuses to start, and only then does savePendingSendItems save anything.
     */
    private boolean isProcessingPendingList;

    /**
     * FIFO queue of photos to send. The head is only peeked when its send starts and is removed
     * once an event reports progress; the synchronized helpers guard access.
     */
    private LinkedList<PickedItemWrapper> pendingSendItems;
    /**
     * GUID recorded by onP2pConnected for the send in flight. onUpdateSendFile compares incoming
     * GUIDs against it to decide when to move on, and resets it to the empty string afterwards.
     */
    private String currentSendItemGUID;

    /**
     * Reached only through initialize. The msgHandler field initializer has already run before
     * this body, so the Handler exists before QtThread is initialized.
     */
    private TransmissionManager(Context context) {
        mContext = context;
        conversationItemDao = TransmitDatabase.getInstance(mContext).getTransmitConversationItemDao();
        pendingSendItems = new LinkedList<>();
        disposables = new CompositeDisposable();

        // QtThread.initialize is deferred by 500 ms and runs on the UI thread, so by then
        // initialize has already assigned singleInstance.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QtThread.initialize(mContext);
            }
        }, 500);
    }

    /**
     * Each call builds a new instance and replaces the previous one. It locks the same class
     * object as getInstance, so getInstance sees the assignment once it completes.
     */
    public static void initialize(Context context) {
        synchronized (TransmissionManager.class) {
            singleInstance = new TransmissionManager(context);
        }
    }

    /**
     * Precondition: initialize must have run first; otherwise this call, and through it the static
     * handleMsgFromQT, throws a RuntimeException.
     */
    public static synchronized TransmissionManager getInstance() {
        if (singleInstance == null) {
            throw new RuntimeException("TransmissionManager has not been initialized." +
                    " Call initialize first");
        }

        return singleInstance;
    }

    /**
     * Passes QtThread the fixed login, user-info and upload endpoints and the server host. It then
     * passes, in this order, the server port, the caller's key, the local port, the retry count
     * and the client-info JSON, with the ports and count taken from CommonConstants.
     */
    public void sendInitReq(String clientInfoJson, String secrectKey) {
        QtThread.getInstance().sendInitReq("http://app-server.example:8610/api/v1/pc/pclogin",
                "http://app-server.example:8610/api/v1/pc/getUserInfo",
                "http://app-server.example:8610/api/v1/upload",
                "app-server.example", CommonConstants.TRANSMISSION_MODULE_SERVER_PORT,
                secrectKey, CommonConstants.TRANSMISSION_MODULE_LOCAL_SERVER_PORT,
                CommonConstants.TRANSMISSION_MODULE_TRY_TIMES,
                clientInfoJson);
    }

    public void sendGetUserInfoReq() {
        // 每次登录后都会调用：传输库按用户区分（换用户时已释放），改用当前用户的库
        conversationItemDao = TransmitDatabase.getInstance(mContext).getTransmitConversationItemDao();
        // The token is read from ClientUserManager at call time, after the DAO has been swapped
        // above.
        QtThread.getInstance().sendGetUserInfoReq(ClientUserManager.getInstance().getToken());
    }

    public void sendSetAppActive(boolean active) {
        QtThread.getInstance().sendSetAppActive(active);
    }

    /**
     * Asks QtThread to test a direct connection to ip:port for the account. startTransmitPerPhoto
     * uses this for "ip:port" targets, and the onP2pConnected case is where the queue continues.
     */
    public void sendCheckP2PReq(String ip, int port, String account) {
        QtThread.getInstance().sendCheckP2PReq(ip, port, account);
    }

    /**
     * The isAccept flag alone chooses accept or refuse. Both go to QtThread's sendAcceptFileReq
     * with the same GUID, path and P2P address arguments.
     */
    public void sendAcceptOrRefuseFileReq(String guid, String filePath, boolean isAccept, boolean isP2P, String ip, String port) {
        QtThread.getInstance().sendAcceptFileReq(guid, filePath, isAccept, isP2P, ip, port);
    }

    /**
     * Saves the unsent queue to preferences so that the next successful register event can restore
     * it (see onUserRegister). It does nothing unless a send is in progress. The DAO query and the
     * preference write run on a worker thread, and the queue is touched under the same lock that
     * peek and remove use.
     */
    public void savePendingSendItems() {
        if (isProcessingPendingList) {
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    // Looks up the row of the send in flight. If no row matches
                    // currentSendItemGUID, only the queue is saved.
                    TransmitConversationItem item = conversationItemDao.queryByGUID(currentSendItemGUID);
                    synchronized (TransmissionManager.this) {
                        if (item != null) {
                            boolean isAdd = false;
                            // Scans the whole queue for an entry whose path equals the row's
                            // fileUrl, with null on either side counting as no match. This keeps
                            // the in-flight photo from being stored twice while it is still
                            // queued.
                            for (int i = 0; i < pendingSendItems.size(); i++) {
                                if (item.fileUrl != null && pendingSendItems.get(i).getPickedItem().path != null &&
                                        item.fileUrl.equals(pendingSendItems.get(i).getPickedItem().path)) {
                                    isAdd = true;
                                }
                            }

                            if (!isAdd) {
                                // Rebuilds a queue entry from the stored row. Its fileUrl becomes
                                // both the Uri and the path, the current queue size is the first
                                // PickedItem argument, and peerName fills both target and account.
                                pendingSendItems.add(new PickedItemWrapper(new PickedItem(pendingSendItems.size(), Uri.parse(item.fileUrl), item.fileUrl), item.peerName, item.peerName));
                            }
                            // The row of the interrupted send is removed from the database.
                            conversationItemDao.delete(item);
                        }

                        // An empty queue writes an empty list, so entries from an earlier save are
                        // overwritten.
                        if (pendingSendItems.size() > 0) {
                            AppPrefs.setPendingSendItems(pendingSendItems);
                        } else {
                            AppPrefs.setPendingSendItems(new LinkedList<>());
                        }
                    }
                }
            });
        }
    }

    /**
     * An upload of the item has ended with result (200 or 404): the screens are told and the row
     * is stored.
     */
    private void endUpload(TransmitConversationItem item, int result) {
        item.result = result;
        item.transfering = false; // 收到上传回调，标识上传已完成，无论成功或失败。

        // The row object itself is put under "transmission_item". A JSONException is only printed,
        // and the event is posted either way.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transmission_item", item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event carries the in-memory row and is posted before the background update below
        // runs, so subscribers can see the new result before the database holds it.
        EventBus.getDefault().post(EventBusMessage.newInstance(Type.TRANSMISSION_ON_UPDATE_FILE, jsonObject));

        // The database write runs on a worker thread, off the thread that called endUpload.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                conversationItemDao.update(item);
            }
        });
    }

    public void sendLogoutReq() {
        QtThread.getInstance().sendLogoutReq();
    }

    /**
     * Disposes every avatar and token subscription added by the handlers. With RxJava's
     * CompositeDisposable, any subscription added after this is disposed at once.
     */
    public void destroy() {
        disposables.dispose();
    }

    /**
     * Static entry point for raw JSON event strings. It only hands the string to the main-thread
     * Handler and throws if initialize was never called.
     */
    public static void handleMsgFromQT(String jsonMsg) {
        TransmissionManager.getInstance().sendMsgToAndroidHandler(jsonMsg);
    }

    /**
     * Each event gets a new Message. sendMessage queues it on the main looper, so events are
     * handled one at a time in arrival order.
     */
    private void sendMsgToAndroidHandler(String jsonMsg) {
        Message msg = new Message();
        msg.what = MSG_FROM_QT;
        msg.obj = jsonMsg;
        msgHandler.sendMessage(msg);
    }

    /**
     * Dispatches one event, on the main thread, by its "type" field; a type not listed here falls
     * through the switch and does nothing. Some cases read fields with JSONObject getters, and
     * others map the whole string to TransmissionMessageDTO with Gson.
     */
    private void handleMsgFromQTInner(String jsonMsg) {
        try {
            JSONObject rootObject = new JSONObject(jsonMsg);
            String type = rootObject.getString("type");
            switch (type) {
                // onUserLogin only logs; the success flag changes no state. If success, code, msg
                // or loginname is missing, the getter throws and the JSONException catch ends the
                // handling.
                case "onUserLogin":
                    Log.v(TAG, "onUserLogin");
                    Log.v(TAG, "success=" + rootObject.getBoolean("success"));
                    Log.v(TAG, "code=" + rootObject.getInt("code"));
                    Log.v(TAG, "msg=" + rootObject.getString("msg"));
                    Log.v(TAG, "loginname=" + rootObject.getString("loginname"));

                    if (rootObject.getBoolean("success")) {
                        Log.v(TAG, "login success");
                    } else {
                        Log.v(TAG, "login failed");
                    }
                    break;
                // onUserRegister ends the registering state and, on success, restores saved queue
                // entries and schedules a start.
                case "onUserRegister":
                    Log.v(TAG, "onUserRegister");
                    Log.v(TAG, "success=" + rootObject.getBoolean("success"));
                    Log.v(TAG, "errno=" + rootObject.getInt("errno"));

                    // The registering flag is cleared before success is checked, so a failed
                    // attempt also ends the registering state. Only a success clears the failure
                    // flag.
                    setTransmissionRegisteringToIMServer(false);

                    if (rootObject.getBoolean("success")) {
                        Log.v(TAG, "register success");

                        setTransmissionFailToRegisteredToIMServer(false);
                        EventBus.getDefault().post(EventBusMessage.newInstance(Type.TRANSMISSION_ON_USER_REGISTER_SUCCESS, null));
                        // Entries saved by savePendingSendItems are appended after anything
                        // already queued. The stored list is emptied at once so a later register
                        // event does not add them again.
                        LinkedList<PickedItemWrapper> list = AppPrefs.getPendingSendItems();
                        if (list.size() > 0) {
                            pendingSendItems.addAll(list);
                            AppPrefs.setPendingSendItems(new LinkedList<>());
                        }

                        // The start runs 500 ms later on the main thread, and is skipped if a
                        // send is already running.
                        if (pendingSendItems.size() > 0 && !isProcessingPendingList) {
                            // postDelayed on msgHandler puts the start on the main looper, the
                            // thread these handlers run on.
                            msgHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startTransmitPhotos();
                                }
                            }, 500);
                        }
                    } else {
                        Log.v(TAG, "register failed");
                    }
                    break;
                // onScanResult only logs the GUID.
                case "onScanResult": {
                    Log.v(TAG, "onScanResult");

                    TransmissionMessageDTO dto = new Gson().fromJson(jsonMsg, TransmissionMessageDTO.class);

                    String guid = dto.getGuid();
                    Log.v(TAG, "guid=" + guid);
                    break;
                }
                // onP2pConnected decides how the head of the queue is sent. The head is only
                // peeked here; onAddSendFile or onUpdateSendFile removes it later. The event's
                // GUID becomes currentSendItemGUID whenever the queue is not empty.
                case "onP2pConnected": {
                    Log.v(TAG, "onP2pConnected");

                    TransmissionMessageDTO dto = new Gson().fromJson(jsonMsg, TransmissionMessageDTO.class);

                    String guid = dto.getGuid();
                    Log.v(TAG, "guid=" + guid);

                    PickedItemWrapper wrapper = peekFromPendingList();
                    if (wrapper != null) {
                        currentSendItemGUID = guid;
                        // P2P route: a row is built from the event with the picked file's path as
                        // fileUrl, stored if its GUID is new and announced with
                        // TRANSMISSION_ON_SEND_FILE. The file is then sent under that same GUID.
                        if (dto.isP2p()) {
                            TransmitConversationItem item = TransmitConversationItem.valueOf(dto);
                            item.fileUrl = wrapper.pickedItem.path;
                            ThreadUtils.runOnSubThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The existence check keeps a repeated event for the same GUID
                                    // from inserting a second row.
                                    if (conversationItemDao.queryByGUID(item.guid) == null) {
                                        conversationItemDao.insert(item);
                                    }
                                }
                            });
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("transmission_item", item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(EventBusMessage.newInstance(Type.TRANSMISSION_ON_SEND_FILE, jsonObject));
                            QtThread.getInstance().sendSendFileReq(item.guid, wrapper.getAccount(), wrapper.getPickedItem().path, "Image File", true);
                        } else {
                            // Non-P2P route. An "anonymous" account, matched without regard to
                            // case, gets TRANSMISSION_ALERT_P2P_ONLY and the handler returns; the
                            // head stays queued and isProcessingPendingList stays true.
                            if (wrapper.getAccount().equalsIgnoreCase("anonymous")) {
                                EventBus.getDefault().post(EventBusMessage.newInstance(Type.TRANSMISSION_ALERT_P2P_ONLY, null));
                                return;
                            }

                            // Any other account sends the file without P2P and with an empty GUID.
                            QtThread.getInstance().sendSendFileReq("", wrapper.getAccount(), wrapper.getPickedItem().path, "Image File", false);
                        }
                    }
                    break;
                }
                // onAddSendFile completes the start of an outgoing type-0 send or records an
                // incoming request whose status is 0. Any other combination is only logged.
                case "onAddSendFile": {
                    Log.v(TAG, "onAddSendFile");
                    TransmissionMessageDTO dto = new Gson().fromJson(jsonMsg, TransmissionMessageDTO.class);
                    Log.v(TAG, "guid=" + dto.getGuid());
                    Log.v(TAG, "peername=" + dto.getPeerName());
                    Log.v(TAG, "asreceiver=" + dto.isAsReceiver());
                    Log.v(TAG, "filename=" + dto.getFileName());
                    Log.v(TAG, "filedesc=" + dto.getFileDesc());
                    Log.v(TAG, "filesize=" + dto.getFileSize());
                    Log.v(TAG, "fileurl=" + dto.getFileUrl());
                    Log.v(TAG, "filepath=" + dto.getFilePath());
                    Log.v(TAG, "status=" + dto.getStatus());
                    Log.v(TAG, "result=" + dto.getResult());
                    Log.v(TAG, "sendtype=" + dto.getSendType());
                    Log.v(TAG, "createdatetime=" + dto.getCreateDateTime());
                    Log.v(TAG, "modifieddatetime=" + dto.getModifiedDateTime());
                    Log.v(TAG, "transfering=" + dto.isTransfering());

                    // Outgoing send of type 0, the value the onUpdateSendFile case labels as a P2P
                    // send. The row takes the head's local path as fileUrl, which onUploadRequest
                    // later reads as the file to upload.
                    if (!dto.isAsReceiver() && dto.getSendType() == 0) {
                        TransmitConversationItem item = TransmitConversationItem.valueOf(dto);
                        PickedItemWrapper wrapper = peekFromPendingList();
                        if (wrapper != null) {
                            item.fileUrl = wrapper.pickedItem.path;
                            // The row is stored and announced only after the peer's avatar
                            // arrives; the fetch runs on the io scheduler and its result is
                            // handled on the main thread. On error only a toast is shown, so no
                            // row is stored and the queue does not move.
                            Disposable disposable = UserInfoServiceWrapper.fetchAvatarByAccount(dto.getPeerName()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(avatarRespDTO -> {
                                item.avatar = avatarRespDTO.getData();
                                ThreadUtils.runOnSubThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (conversationItemDao.queryByGUID(item.guid) == null) {
                                            conversationItemDao.insert(item);
                                        }
                                    }
                                });

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("transmission_item", item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(EventBusMessage.newInstance(Type.TRANSMISSION_ON_SEND_FILE, jsonObject));

                                // The head is popped only now. If another photo waits, it starts
                                // at once with the flag still true; otherwise the flag is cleared
                                // so startTransmitPhotos can run again.
                                if (removeFromPendingList()) {
                                    PickedItemWrapper next = peekFromPendingList();
                                    if (next != null) {
                                        startTransmitPerPhoto(next.getTarget(), next.getAccount(), next.getPickedItem().path);
                                    } else {
                                        isProcessingPendingList = false;
                                    }
                                }
                            }, e -> {
                                ToastUtils.showInCenter(mContext, e);
                            }, () -> {

                            });
                            disposables.add(disposable);
                        }
                    } else if (dto.isAsReceiver() && dto.getStatus() == 0) { // receive file request
                        Log.v(TAG, "receive file request");

                        // Incoming request: once the avatar arrives, the row is marked
                        // transferring and inserted, if its GUID is new, directly in the
                        // subscriber on the main thread.
                        TransmitConversationItem item = TransmitConversationItem.valueOf(dto);
                        Disposable disposable = UserInfoServiceWrapper.fetchAvatarByAccount(dto.getPeerName()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(avatarRespDTO -> {
                            item.avatar = avatarRespDTO.getData();
                            item.transfering = true;

                            if (conversationItemDao.queryByGUID(item.guid) == null) {
                                conversationItemDao.insert(item);
                            }

                            // This event carries the DTO itself rather than the
                            // "transmission_item" JSON wrapper that the other events use.
                            EventBus.getDefault().post(EventBusMessage.newInstance(Type.TRANSMISSION_ON_RECEIVE_FILE, dto));
                        }, e -> {
                            ToastUtils.showInCenter(mContext, e);
                        }, () -> {

                        });
                        disposables.add(disposable);
                    }
                    break;
                }
                case "onAddSendFiles":
                    Log.v(TAG, "onAddSendFiles");
                    // onAddSendFiles only logs how many items the event lists.
                    JSONArray items = rootObject.getJSONArray("items");
                    Log.v(TAG, "全部传输记录数量=" + items.length());
                    break;
                // onUpdateSendFile brings stored rows in line with a status change and, for
                // outgoing sends, may advance the queue.
                case "onUpdateSendFile": {
                    Log.v(TAG, "onUpdateSendFile");

                    TransmissionMessageDTO dto = new Gson().fromJson(jsonMsg, TransmissionMessageDTO.class);
                    Log.v(TAG, "guid=" + dto.getGuid());
                    Log.v(TAG, "peername=" + dto.getPeerName());
                    Log.v(TAG, "asreceiver=" + dto.isAsReceiver());
                    Log.v(TAG, "filename=" + dto.getFileName());
                    Log.v(TAG, "filedesc=" + dto.getFileDesc());
                    Log.v(TAG, "filesize=" + dto.getFileSize());
                    Log.v(TAG, "fileurl=" + dto.getFileUrl());
                    Log.v(TAG, "filepath=" + dto.getFilePath());
                    Log.v(TAG, "status=" + dto.getStatus());
                    Log.v(TAG, "result=" + dto.getResult());
                    Log.v(TAG, "sendtype=" + dto.getSendType());
                    Log.v(TAG, "createdatetime=" + dto.getCreateDateTime());
                    Log.v(TAG, "modifieddatetime=" + dto.getModifiedDateTime());
                    Log.v(TAG, "transfering=" + dto.isTransfering());

                    if (!dto.isAsReceiver()) {
                        // The lookup runs synchronously on the main thread. Without a stored row
                        // there is no update or event, but the queue check below still runs.
                        TransmitConversationItem item = conversationItemDao.queryByGUID(dto.getGuid());
                        if (item != null) {
                            // Type 0 copies only status, result and remote URL, while type 1
                            // copies every descriptive field. Both act only when status or result
                            // differs from the stored row, so a repeated identical update causes
                            // no write and no event.
                            if (dto.getSendType() == 0 && (dto.getStatus() != item.status || dto.getResult() != item.result)) {     // P2P发送文件
                                item.status = dto.getStatus();
                                item.result = dto.getResult();
                                item.remoteFileUrl = dto.getFileUrl();

                                ThreadUtils.runOnSubThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        conversationItemDao.update(item);
                                    }
                                });

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("transmission_item", item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(EventBusMessage.newInstance(Type.TRANSMISSION_ON_UPDATE_FILE, jsonObject));
                            } else if (dto.getSendType() == 1 && (dto.getStatus() != item.status || dto.getResult() != item.result)) { // 等待通过后再传输文件
                                item.peerName = dto.getPeerName();
                                item.asReceiver = dto.isAsReceiver();
                                item.fileName = dto.getFileName();
                                item.fileDesc = dto.getFileDesc();
                                item.fileSize = dto.getFileSize();
                                item.status = dto.getStatus();
                                item.result = dto.getResult();
                                item.sendType = dto.getSendType();
                                item.createDateTime = dto.getCreateDateTime();
                                item.modifiedDateTime = dto.getModifiedDateTime();
                                item.transfering = dto.isTransfering();

                                ThreadUtils.runOnSubThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        conversationItemDao.update(item);
                                    }
                                });

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("transmission_item", item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(EventBusMessage.newInstance(Type.TRANSMISSION_ON_UPDATE_FILE, jsonObject));
                            }
                        }

                        // Only the send recorded in onP2pConnected advances the queue here. A
                        // result of 0 keeps the head in place; any other result pops it and either
                        // starts the next photo or clears the processing flag.
                        if (dto.getGuid().equals(currentSendItemGUID)) {
                            if (dto.getResult() != 0) {
                                if (removeFromPendingList()) {
                                    // Clearing the GUID stops a later update for the same transfer
                                    // from popping another item.
                                    currentSendItemGUID = "";
                                    PickedItemWrapper next = peekFromPendingList();
                                    if (next != null) {
                                        startTransmitPerPhoto(next.getTarget(), next.getAccount(), next.getPickedItem().path);
                                    } else {
                                        isProcessingPendingList = false;
                                    }
                                }
                            }
                        }
                    } else {
                        Log.v(TAG, "receive file");

                        // Incoming file: the event's filePath becomes the local fileUrl and its
                        // fileUrl becomes remoteFileUrl; every other field is copied as is.
                        TransmitConversationItem item = conversationItemDao.queryByGUID(dto.getGuid());
                        if (item != null) {
                            item.peerName = dto.getPeerName();
                            item.asReceiver = dto.isAsReceiver();
                            item.fileName = dto.getFileName();
                            item.fileDesc = dto.getFileDesc();
                            item.fileSize = dto.getFileSize();
                            item.fileUrl = dto.getFilePath();
                            item.remoteFileUrl = dto.getFileUrl();
                            item.status = dto.getStatus();
                            item.result = dto.getResult();
                            item.sendType = dto.getSendType();
                            item.createDateTime = dto.getCreateDateTime();
                            item.modifiedDateTime = dto.getModifiedDateTime();
                            item.transfering = dto.isTransfering();

                            ThreadUtils.runOnSubThread(new Runnable() {
                                @Override
                                public void run() {
                                    conversationItemDao.update(item);
                                }
                            });

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("transmission_item", item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(EventBusMessage.newInstance(Type.TRANSMISSION_ON_UPDATE_FILE, jsonObject));
                        }
                    }
                    break;
                }
                // onRemoveSendFile and onClearSendFiles are logged and change nothing here.
                case "onRemoveSendFile":
                    Log.v(TAG, "onRemoveSendFile");
                    break;
                case "onClearSendFiles":
                    Log.v(TAG, "onClearSendFiles");
                    break;
                // onUploadRequest marks the stored row as transferring, then fetches an upload
                // token and uploads the file found at the row's fileUrl. The outcome is reported
                // to QtThread and stored through endUpload.
                case "onUploadRequest": {
                    Log.v(TAG, "onUploadRequest");

                    TransmissionMessageDTO dto = new Gson().fromJson(jsonMsg, TransmissionMessageDTO.class);
                    Log.v(TAG, "guid=" + dto.getGuid());
                    Log.v(TAG, "filename=" + dto.getFileName());
                    Log.v(TAG, "filepath=" + dto.getFilePath());
                    Log.v(TAG, "status=" + dto.getStatus());
                    Log.v(TAG, "result=" + dto.getResult());

                    TransmitConversationItem item = conversationItemDao.queryByGUID(dto.getGuid());
                    if (item != null) {
                        item.status = dto.getStatus();
                        item.result = dto.getResult();
                        item.transfering = true; // 收到QT端的上传请求后，开始上传文件。

                        ThreadUtils.runOnSubThread(new Runnable() {
                            @Override
                            public void run() {
                                conversationItemDao.update(item);
                            }
                        });

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("transmission_item", item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(EventBusMessage.newInstance(Type.TRANSMISSION_ON_UPDATE_FILE, jsonObject));
                    }

                    // The local path must come from a row written earlier with fileUrl set. With
                    // no row or no path, nothing is uploaded and this case sends QtThread no
                    // finish report.
                    if (item == null || item.fileUrl == null || item.fileUrl.isEmpty()) {
                        Log.w(TAG, "no local file registered for guid=" + dto.getGuid());
                        break;
                    }
                    // Copied into a final local so the lambdas below can use it.
                    final String uploadPath = item.fileUrl;

                    // 开始上传文件，请求上传凭证
                    Disposable disposable = TransmitServiceWrapper.fetchUploadToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {
                        // The token response supplies the upload token, the storage key prefix and
                        // an id used as the new file name.
                        String uploadToken = resp.getRespInfo().getUploadToken();
                        String keyPrefix = resp.getRespInfo().getKeyPrefix();
                        String snowFlakeId = resp.getRespInfo().getSnowFlakeId();
                        File f = new File(uploadPath);
                        String name = f.getName();
                        // A file name without a dot gets no extension. Example: "IMG_1.jpg" with
                        // snowFlakeId "123" and
                        // keyPrefix "p/" gives newFileName "123.jpg" and key "p/123.jpg".
                        int dot = name.lastIndexOf(".");
                        String newFileName = snowFlakeId + (dot >= 0 ? name.substring(dot) : "");
                        String key = keyPrefix + newFileName;

                        Map<String, String> paramsMap = new HashMap<>();
                        // Qiniu treats parameters prefixed with "x:" as custom variables; here the
                        // key prefix travels with the upload as batchNo.
                        paramsMap.put("x:batchNo", keyPrefix);

                        // The progress callback does nothing; only the completion callback changes
                        // state.
                        UploadTaskManager.getInstance().uploadFile(uploadToken,
                                paramsMap,
                                key,
                                f, new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {

                                    }
                                },
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                                        int result;
                                        // On success, the public URL is a fixed CDN base with the
                                        // key appended as is. The same URL is passed for both URL
                                        // arguments, together with newFileName.
                                        if (info.isOK()) {
                                            result = 200;
                                            String url = "http://cdn.app-server.example/" + key;
                                            Log.i("传图 - 上传成功：", url);
                                            QtThread.getInstance().sendOnUploadFinishReq(dto.getGuid(), true, newFileName, url, url);
                                        } else {
                                            Log.i("dev", "QiNiu:" + info.statusCode + info.error);
                                            // Failures are reported to CrashReport as a
                                            // ServiceApiException that carries the status code and
                                            // error text.
                                            CrashReport.postCatchedException(new ServiceApiException(info.statusCode, info.error));
                                            Log.i(TAG, "传图 - 上传失败");
                                            // 404 marks any failure, whatever the actual status
                                            // code was, the same code the download case uses.
                                            result = 404;
                                            QtThread.getInstance().sendOnUploadFinishReq(dto.getGuid(), false, newFileName, "", "");
                                        }

                                        if (item != null) {
                                            endUpload(item, result);
                                        }
                                    }
                                });
                    }, e -> {
                        // The token fetch failed, so no upload started. The row ends with result
                        // 404, and QtThread is told of a failure with an empty name and empty
                        // URLs.
                        Log.w(TAG, "upload not started for guid=" + dto.getGuid(), e);
                        endUpload(item, 404);
                        QtThread.getInstance().sendOnUploadFinishReq(dto.getGuid(), false, "", "", "");
                    }, () -> {

                    });
                    // Kept in disposables so that destroy cancels a token fetch still in flight.
                    disposables.add(disposable);
                    break;
                }
                // onUploadProgress and onUploadFinish only log. If guid, a byte count, success or
                // url is missing, the getter throws and the catch below handles it.
                case "onUploadProgress": {
                    Log.v(TAG, "onUploadProgress");
                    Log.v(TAG, "guid=" + rootObject.getString("guid"));
                    Log.v(TAG, "bytessent=" + rootObject.getInt("bytessent"));
                    Log.v(TAG, "bytestotal=" + rootObject.getInt("bytestotal"));

                    TransmissionMessageDTO dto = new Gson().fromJson(jsonMsg, TransmissionMessageDTO.class);

                    break;
                }
                case "onUploadFinish": {
                    Log.v(TAG, "onUploadFinish");
                    Log.v(TAG, "guid=" + rootObject.getString("guid"));
                    Log.v(TAG, "success=" + rootObject.getBoolean("success"));
                    Log.v(TAG, "url=" + rootObject.getString("url"));

                    TransmissionMessageDTO dto = new Gson().fromJson(jsonMsg, TransmissionMessageDTO.class);

                    break;
                }
                // onDownloadProgress only logs the event and its byte counts.
                case "onDownloadProgress":
                    Log.v(TAG, "onDownloadProgress");

                    String jsonObjectString = new Gson().toJson(rootObject);
                    Log.v(TAG, "objectJson=" + jsonObjectString);
                    Log.v(TAG, "guid=" + rootObject.getString("guid"));
                    Log.v(TAG, "bytesreceived=" + rootObject.getInt("bytesreceived"));
                    Log.v(TAG, "bytestotal=" + rootObject.getInt("bytestotal"));
                    break;
                // onDownloadFinish closes an incoming transfer. Size and local path are taken from
                // the file on disk when a path is given, and the success flag sets the result.
                case "onDownloadFinish": {
                    Log.v(TAG, "onDownloadFinish");
                    Log.v(TAG, "guid=" + rootObject.getString("guid"));
                    Log.v(TAG, "success=" + rootObject.getBoolean("success"));
                    Log.v(TAG, "filepath=" + rootObject.getString("filepath"));

                    TransmissionMessageDTO dto = new Gson().fromJson(jsonMsg, TransmissionMessageDTO.class);

                    TransmitConversationItem item = conversationItemDao.queryByGUID(dto.getGuid());
                    if (item != null) {
                        String filePath = dto.getFilePath();
                        if (filePath != null && !filePath.isEmpty()) {
                            File file = new File(filePath);
                            // File.length returns 0 when the file does not exist, so a bad path
                            // records a size of 0 instead of failing.
                            item.fileSize = file.length();
                            item.fileUrl = filePath;
                            Log.v(TAG, "filesize=" + file.length());
                        }

                        // The same 200 and 404 codes that endUpload stores for uploads.
                        item.result = dto.isSuccess() ? 200 : 404;
                        item.transfering = false; // 收到下载回调，标识下载已完成，无论成功或失败。

                        ThreadUtils.runOnSubThread(new Runnable() {
                            @Override
                            public void run() {
                                conversationItemDao.update(item);
                            }
                        });

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("transmission_item", item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(EventBusMessage.newInstance(Type.TRANSMISSION_ON_UPDATE_FILE, jsonObject));
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught. A missing or mistyped key in any getter ends this
            // event's handling and is reported to CrashReport; Gson parse errors are not caught
            // here.
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * The registering and failed-to-register flags live in QtThread; these four methods only read
     * and write them there.
     */
    public boolean isTransmissionRegisteringToIMServer() {
        return QtThread.getInstance().isTransmissionRegisteringToIMServer();
    }

    public void setTransmissionRegisteringToIMServer(boolean isRegisteringToIMServer) {
        QtThread.getInstance().setTransmissionRegisteringToIMServer(isRegisteringToIMServer);
    }

    public boolean isTransmissionFailToRegisteredToIMServer() {
        return QtThread.getInstance().isTransmissionFailToRegisteredToIMServer();
    }

    public void setTransmissionFailToRegisteredToIMServer(boolean isFailToRegisteredToIMServer) {
        QtThread.getInstance().setTransmissionFailToRegisteredToIMServer(isFailToRegisteredToIMServer);
    }

    /**
     * Takes a Java String, encodes it by hand and decodes the bytes back as UTF-8. Every Java
     * platform must support UTF-8, so the catch turns an exception that cannot occur into
     * InternalError.
     */
    public static String getUTF8StringFromGBKString(String gbkStr) {
        try {
            return new String(getUTF8BytesFromGBKString(gbkStr), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new InternalError();
        }
    }

    /**
     * Each char below 128 becomes one byte; chars below 0x800 become two bytes (110xxxxx 10xxxxxx);
     * every other char becomes three bytes in the 1110xxxx
     * 10xxxxxx 10xxxxxx pattern, so 3 * length bytes is the largest possible output. Example: "A"
     * (65) gives 0x41, and U+4E2D gives 0xE4 0xB8 0xAD. An empty string returns an empty array.
     */
    public static byte[] getUTF8BytesFromGBKString(String gbkStr) {
        // Sized for the worst case of three bytes per char, then trimmed at the end.
        int n = gbkStr.length();
        byte[] utfBytes = new byte[3 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            int m = gbkStr.charAt(i);
            if (m < 128 && m >= 0) {
                utfBytes[k++] = (byte) m;
                continue;
            }
            // Since m is below 0x800, m >> 6 is at most 0x1F, so the lead byte stays between 0xC0
            // and 0xDF. Example: é (U+00E9, 233) gives 233 >> 6 = 3, so 0xC3, and 233 & 0x3F =
            // 0x29, so 0xA9.
            if (m < 0x800) {
                utfBytes[k++] = (byte) (0xc0 | (m >> 6));
                utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
                continue;
            }
            // A char is at most 0xFFFF, so m >> 12 is at most 0xF and the lead byte falls between
            // 0xE0 and 0xEF.
            utfBytes[k++] = (byte) (0xe0 | (m >> 12));
            utfBytes[k++] = (byte) (0x80 | ((m >> 6) & 0x3f));
            utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
        }
        // Trims the array to the bytes written. Example: "Aé" has n = 2, so 6 bytes are allocated;
        // "A" writes 1 byte and é writes 2, so k = 3 and a 3-byte copy is returned. Only input
        // made entirely of three-byte chars fills the array and is returned untrimmed.
        if (k < utfBytes.length) {
            byte[] tmp = new byte[k];
            System.arraycopy(utfBytes, 0, tmp, 0, k);
            return tmp;
        }
        return utfBytes;
    }

    /**
     * Bound to the main looper, so every QtThread event and the delayed start from onUserRegister
     * run on the UI thread, one after another. Messages with any other what-code are ignored.
     */
    private Handler msgHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FROM_QT:
                    TransmissionManager.this.handleMsgFromQTInner((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Public start of a queue run. It does nothing while a run is in progress or when the queue is
     * empty; otherwise it starts the head without removing it.
     */
    public void startTransmitPhotos() {
        if (isProcessingPendingList) {
            return;
        }

        PickedItemWrapper wrapper = peekFromPendingList();
        if (wrapper != null) {
            startTransmitPerPhoto(wrapper.getTarget(), wrapper.getAccount(), wrapper.getPickedItem().path);
        }
    }

    /**
     * Sets the processing flag first, then picks the route from the target. Example: "h:9000"
     * splits into "h" and port 9000 and triggers a P2P check, while a target without exactly one
     * colon is sent through QtThread without P2P. The part after the colon must be numeric, or
     * Integer.valueOf throws.
     */
    private void startTransmitPerPhoto(String target, String account, String path) {
        isProcessingPendingList = true;
        String[] splits = target.split(":");
        if (splits.length == 2) {
            String ip = splits[0];
            int port = Integer.valueOf(splits[1]);
            TransmissionManager.getInstance().sendCheckP2PReq(ip, port, account);
        } else {
            QtThread.getInstance().sendSendFileReq("", account, path, "Image File", false);
        }
    }

    /**
     * Replaces the whole queue with the given items, all sharing one target and account, and
     * resets the processing flag. It does not start sending; startTransmitPhotos must be called
     * for that.
     */
    public synchronized void addPhotosToTransmitPendingList(String target, String account, ArrayList<PickedItem> items) {
        pendingSendItems.clear();
        isProcessingPendingList = false;

        for (PickedItem item : items) {
            pendingSendItems.add(new PickedItemWrapper(item, target, account));
        }
    }

    /**
     * Returns the head without removing it, or null when the queue is empty; it locks the manager
     * like the other queue accessors.
     */
    private synchronized PickedItemWrapper peekFromPendingList() {
        if (pendingSendItems.isEmpty()) {
            return null;
        }

        return pendingSendItems.getFirst();
    }

    /**
     * Returns false when there was nothing to remove; the callers then skip starting a next photo.
     */
    private synchronized boolean removeFromPendingList() {
        if (pendingSendItems.isEmpty()) {
            return false;
        }

        pendingSendItems.removeFirst();

        return true;
    }

    /**
     * Non-static inner class that pairs a picked photo with the target and account it is sent to.
     * Lists of it are what AppPrefs saves and restores for pending sends.
     */
    public class PickedItemWrapper {

        private final PickedItem pickedItem;
        /**
         * startTransmitPerPhoto splits this on ":" to choose between a P2P check and a plain send.
         */
        private final String target;
        private final String account;

        public PickedItemWrapper(PickedItem pickedItem, String target, String account) {
            this.pickedItem = pickedItem;
            this.target = target;
            this.account = account;
        }

        public PickedItem getPickedItem() {
            return pickedItem;
        }

        public String getTarget() {
            return target;
        }

        public String getAccount() {
            return account;
        }
    }
}
