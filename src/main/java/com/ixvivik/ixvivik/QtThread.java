/*
 * Loads the native Qt transmission library and serves as the Java side of a string channel to it.
 * Each request is a JSONObject with a "type" key plus fields, serialised and passed to the native
 * sendMsgToQT. Replies come back as raw strings through the static sendMsgToAndroid, which hands
 * them to TransmissionManager. initialize must run before getInstance, and sendInitReq before any
 * other request, because every other sender returns silently until transmissionInitialized is
 * true. Two registration flags then decide whether file and P2P requests go out or are answered at
 * once with an EventBus event.
 */
package com.ixvivik.ixvivik;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixvivik.ixvivik.manager.TransmissionManager;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.utils.FileUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QtThread {
    private final static String TAG = "QtThread";

    // request message type for android to send messageQueue to qt
    public static final String REQ_MSG_TYPE_EXIT = "exit";
    /**
     * These strings become the "type" value of the outgoing JSON messages built by the send
     * methods below.
     */
    public static final String REQ_MSG_TYPE_INIT = "init";
    public static final String REQ_MSG_TYPE_SEND_FILE = "sendfile";
    public static final String REQ_MSG_TYPE_ACCEPT_FILE = "acceptFile";
    public static final String REQ_MSG_TYPE_GET_USER_INFO = "getUserInfo";
    public static final String REQ_MSG_TYPE_SET_APP_ACTIVE = "setAppActive";
    public static final String REQ_MSG_TYPE_SET_SCAN_RESULT = "setScanResult";
    public static final String REQ_MSG_TYPE_LOGOUT = "logout";
    public static final String REQ_MSG_TYPE_ON_UPLOAD_FINISH = "onUploadFinish";

    // response message type for qt to send messageQueue to android
    public static final String RESP_MSG_TYPE_CLEAR_FILES = "onClearSendFiles";
    /**
     * No method in this class reads these. Incoming strings are forwarded to TransmissionManager
     * without being parsed here.
     */
    public static final String RESP_MSG_TYPE_ADD_SEND_FILE = "onAddSendFile";
    public static final String RESP_MSG_TYPE_ADD_SEND_FILES = "onAddSendFiles";
    public static final String RESP_MSG_TYPE_REMOVE_FILE = "onRemoveSendFile";
    public static final String RESP_MSG_TYPE_UPDATE_SEND_FILE = "onUpdateSendFile";
    public static final String RESP_MSG_TYPE_USER_LOGIN = "onUserLogin";
    public static final String RESP_MSG_TYPE_USER_REGISTER = "onUserRegister";
    public static final String RESP_MSG_TYPE_ON_DOWNLOAD_PROGRESS = "onDownloadProgress";
    public static final String RESP_MSG_TYPE_ON_DOWNLOAD_FINISH = "onDownloadFinish";
    public static final String RESP_MSG_TYPE_ON_UPLOAD_PROGRESS = "onUploadProgress";
    public static final String RESP_MSG_TYPE_ON_UPLOAD_FINISH = "onUploadFinish";
    public static final String RESP_MSG_TYPE_ON_UPLOAD_REQUEST = "onUploadRequest";
    public static final String RESP_MSG_TYPE_P2P_CONNECTED = "onP2pConnected";
    public static final String RESP_MSG_TYPE_SCAN_RESULT = "onScanResult";

    private Context mContext;

    /**
     * Set only by sendInitReq, after its native call returns, and never reset to false in this
     * class.
     */
    private boolean transmissionInitialized = false;
    /**
     * Cleared by sendGetUserInfoReq and otherwise changed only through its setter. While true,
     * sendSendFileReq and sendCheckP2PReq post a failure event instead of sending, and
     * sendLogoutReq sends nothing.
     */
    private boolean transmissionFailToRegisteredToIMServer = false;
    /**
     * Set to true by sendGetUserInfoReq without posting an event. Clearing it through the setter
     * posts REGISTERING_FINISH.
     */
    private boolean transmissionRegisteringToIMServer = false;

    private static QtThread singleInstance;

    /**
     * Runs once per initialize call. It prepares the SQLite driver plugin, loads the native
     * libraries and then posts QT_THREAD_STARTED. Any failure while copying or loading is not
     * caught here, so it propagates out of initialize.
     */
    private QtThread(Context context) {
        mContext = context;

        // 判断arm32还是arm64：
        String strABI = android.os.Build.CPU_ABI; // 取得ABI
        Log.d(TAG, "strABI=" + strABI + ",strABI.compareTo(armeabi-v7a)=" + strABI.compareTo("armeabi-v7a") +
                ",strABI.compareTo(arm64-v8a)=" + strABI.compareTo("arm64-v8a"));
        // Only an exact "armeabi-v7a" match selects the 32-bit files. Any other primary ABI,
        // including x86, takes the arm64-v8a branch.
        boolean isArm32 = strABI.compareTo("armeabi-v7a") == 0;

        // 解析so文件位置
        String copySoFilePath = mContext.getApplicationInfo().nativeLibraryDir + "/";
        Log.d(TAG, "libDir=" + copySoFilePath);

        String pluginDir = mContext.getApplicationInfo().dataDir + "/plugins/sqldrivers/";
        Log.d(TAG, "pluginDir=" + pluginDir);

        // 创建一个空的文件夹
        File createDir = new File(pluginDir);
        // The return value of mkdirs is not checked. The ABI-specific qsqlite plugin is copied
        // from nativeLibraryDir into dataDir/plugins/sqldrivers/ under the same file name.
        createDir.mkdirs();

        // 将so库os文件拷贝到目标位置
        if (isArm32)
            FileUtils.copyFile(copySoFilePath + "libplugins_sqldrivers_qsqlite_armeabi-v7a.so", pluginDir + "libplugins_sqldrivers_qsqlite_armeabi-v7a.so");
        else {
            FileUtils.copyFile(copySoFilePath + "libplugins_sqldrivers_qsqlite_arm64-v8a.so", pluginDir + "libplugins_sqldrivers_qsqlite_arm64-v8a.so");
        }

        // 打印plugin下文件
        FileUtils.printFile(new File(pluginDir), 0);

        // Load c++
        System.loadLibrary("c++_shared");

        // Load libs
        if (isArm32) {
            // The C++ runtime is loaded first and Qt5Core before the other Qt modules, with the
            // app library last, so each library's dependencies are already loaded when it loads.
            Log.d(TAG, "QtThread load armeabi-v7a");
            System.loadLibrary("Qt5Core_armeabi-v7a");
            System.loadLibrary("Qt5Network_armeabi-v7a");
            System.loadLibrary("Qt5Sql_armeabi-v7a");
            System.loadLibrary("Qt5AndroidExtras_armeabi-v7a");
            System.loadLibrary("Qt5Concurrent_armeabi-v7a");

            System.loadLibrary("IxviVikLib_armeabi-v7a");

            // This is posted from inside the constructor, before initialize assigns
            // singleInstance. A subscriber that calls getInstance on the posting thread would
            // therefore get the old instance, or an exception on the first call.
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_QT_THREAD_STARTED, null));
        } else {
            Log.d(TAG, "QtThread load arm64-v8a");
            System.loadLibrary("Qt5Core_arm64-v8a");
            System.loadLibrary("Qt5Network_arm64-v8a");
            System.loadLibrary("Qt5Sql_arm64-v8a");
            System.loadLibrary("Qt5AndroidExtras_arm64-v8a");
            System.loadLibrary("Qt5Concurrent_arm64-v8a");

            System.loadLibrary("IxviVikLib_arm64-v8a");

            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_QT_THREAD_STARTED, null));
        }

        Log.v(TAG, "QtThread load lib finish");
    }

    /**
     * Each call builds a new instance and replaces the old one, which repeats the plugin copy and
     * the library loading. It holds the same class lock as getInstance.
     */
    public static void initialize(Context context) {
        synchronized (QtThread.class) {
            singleInstance = new QtThread(context);
        }
    }

    /**
     * Throws instead of creating an instance lazily, because construction needs a Context.
     */
    public static synchronized QtThread getInstance() {
        if (singleInstance == null) {
            throw new RuntimeException("QtThread has not been initialized. Call initialize first");
        }
        return singleInstance;
    }

    public boolean isTransmissionFailToRegisteredToIMServer() {
        return transmissionFailToRegisteredToIMServer;
    }

    public void setTransmissionFailToRegisteredToIMServer(boolean transmissionFailToRegisteredToIMServer) {
        this.transmissionFailToRegisteredToIMServer = transmissionFailToRegisteredToIMServer;
    }

    public boolean isTransmissionRegisteringToIMServer() {
        return transmissionRegisteringToIMServer;
    }

    /**
     * Only the change to false posts REGISTERING_FINISH. Setting it to true posts nothing.
     */
    public void setTransmissionRegisteringToIMServer(boolean transmissionRegisteringToIMServer) {
        this.transmissionRegisteringToIMServer = transmissionRegisteringToIMServer;
        if (!transmissionRegisteringToIMServer) {
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_ON_USER_REGISTERING_FINISH, null));
        }
    }

    /**
     * Sends the connection and storage settings in a single "init" message. This is the only
     * sender that does not require transmissionInitialized.
     */
    public void sendInitReq(String loginAPI, String userInfoAPI, String uploadAPI, String serverIP,
                        int serverPort, String localServerIP, int localServerPort,
                        int tryTimes, String rootDir) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", REQ_MSG_TYPE_INIT);
            msg.put("loginAPI", loginAPI);
            msg.put("userInfoAPI", userInfoAPI);
            msg.put("uploadAPI", uploadAPI);
            msg.put("serverIP", serverIP);
            msg.put("serverPort", serverPort);
            msg.put("localServerIP", localServerIP);
            msg.put("localServerPort", localServerPort);
            msg.put("tryTimes", tryTimes);
            msg.put("rootDir", rootDir);
            sendMsgToQT(msg.toString());
            // The flag is set only when building the JSON did not throw. The boolean from
            // sendMsgToQT is not consulted.
            transmissionInitialized = true;
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_INIT_REQ_SEND, null));
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Starts a registration round. After the call the fail flag is false and the registering flag
     * is true, which blocks file sends and P2P checks until the flags are updated through the
     * setters.
     */
    public void sendGetUserInfoReq(String token) {
        if (!transmissionInitialized) {
            return;
        }
        transmissionFailToRegisteredToIMServer = false;
        transmissionRegisteringToIMServer = true;
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", REQ_MSG_TYPE_GET_USER_INFO);
            msg.put("token", token);
            sendMsgToQT(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Forwarded to the native side by TransmissionManager on foreground changes. It ignores both
     * registration flags, so it is sent even while registration is pending or has failed.
     */
    public void sendSetAppActive(boolean active) {
        if (!transmissionInitialized) return;

        JSONObject msg = new JSONObject();
        try {
            msg.put("type", REQ_MSG_TYPE_SET_APP_ACTIVE);
            msg.put("active", active);
            sendMsgToQT(msg.toString());
        } catch (Exception e) {

        }
    }

    /**
     * It checks only the fail flag, so a logout is still sent while registration is in progress.
     */
    public void sendLogoutReq() {
        if (!transmissionInitialized) {
            return;
        }
        if (!transmissionFailToRegisteredToIMServer) { // if registering failed, no need to send a logout request
            JSONObject msg = new JSONObject();
            try {
                msg.put("type", REQ_MSG_TYPE_LOGOUT);
                sendMsgToQT(msg.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }

    public void sendSendFileReq(String guid, String target, String filePath,
                                String fileDesc, boolean p2p) {
        if (!transmissionInitialized) {
            return;
        }
        // The fail flag is checked before the registering flag, so when both are true only
        // REGISTER_FAIL is posted. In either case no message is sent.
        if (transmissionFailToRegisteredToIMServer) {
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_ON_USER_REGISTER_FAIL, null));
            return;
        }
        if (transmissionRegisteringToIMServer) {
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_ON_USER_REGISTERING, null));
            return;
        }
        JSONObject msg = new JSONObject();
        try {
            // The key strings are part of the message format sent to the native side. Their
            // spelling and case vary between messages, for example "filepath" here but "serverIP"
            // in init, and must be kept exactly as they are.
            msg.put("type", REQ_MSG_TYPE_SEND_FILE);
            msg.put("guid", guid);
            msg.put("target", target);
            msg.put("p2p", p2p);
            msg.put("filepath", filePath);
            msg.put("filedesc", fileDesc);
            sendMsgToQT(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Only the init check applies here, so a reply to an incoming file goes out even when
     * registration failed or is pending.
     */
    public void sendAcceptFileReq(String guid, String peerName, boolean accepted, boolean p2p,
                                  String filename, String fileURL) {
        if (!transmissionInitialized) return;

        JSONObject msg = new JSONObject();
        try {
            msg.put("type", REQ_MSG_TYPE_ACCEPT_FILE);
            msg.put("guid", guid);
            msg.put("peername", peerName);
            msg.put("accepted", accepted);
            msg.put("p2p", p2p);
            msg.put("filename", filename);
            msg.put("fileurl", fileURL);
            sendMsgToQT(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * It is guarded like sendSendFileReq, but the message type it sends is "setScanResult".
     */
    public void sendCheckP2PReq(String targetIP, int targetPort, String targetName) {
        if (!transmissionInitialized) {
            return;
        }
        if (transmissionFailToRegisteredToIMServer) {
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_ON_USER_REGISTER_FAIL, null));
            return;
        }
        if (transmissionRegisteringToIMServer) {
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_ON_USER_REGISTERING, null));
            return;
        }
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", REQ_MSG_TYPE_SET_SCAN_RESULT);
            msg.put("targetIP", targetIP);
            msg.put("targetPort", targetPort);
            msg.put("targetName", targetName);
            sendMsgToQT(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Reports an upload result to the native side. Like accept and exit, it skips the registration
     * checks.
     */
    public void sendOnUploadFinishReq(String guid, boolean success, String fileName, String filePath, String url) {
        if (!transmissionInitialized) {
            return;
        }

        JSONObject msg = new JSONObject();
        try {
            msg.put("type", REQ_MSG_TYPE_ON_UPLOAD_FINISH);
            msg.put("guid", guid);
            msg.put("success", success);
            msg.put("filename", fileName);
            msg.put("filepath", filePath);
            msg.put("url", url);
            sendMsgToQT(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Sent only after init. It does not reset transmissionInitialized, so later requests are still
     * sent.
     */
    public void sendExitReq() {
        if (!transmissionInitialized) {
            return;
        }
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", REQ_MSG_TYPE_EXIT);
            sendMsgToQT(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Resolved from the app library loaded in the constructor. None of the callers in this class
     * use the returned boolean.
     */
    public native boolean sendMsgToQT(String msg); // native sendMessageQueue to qt,implemented in c++ code

    /**
     * Static so the native side can call it without an instance. The raw string is passed to
     * TransmissionManager unchanged.
     */
    public static void sendMsgToAndroid(String msg) { // public static method for c++ to send messageQueue to android
        TransmissionManager.handleMsgFromQT(msg); // this is a static method
    }

}
