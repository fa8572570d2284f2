/*
 * Sets up process-wide state when the application starts. It keeps the application context and
 * instance in static fields, starts helpers, preferences and crash reporting, registers with
 * WeChat, and reports foreground and background changes to the transmission manager. The static
 * getters return null until onCreate has run. Other code sets qtThreadStarted and isUpdating
 * through the static setters, and the foreground listener reads qtThreadStarted on every
 * transition.
 */
package com.ixvivik.ixvivik;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;

import com.ixvivik.ixvivik.data.storage.preferences.AppPrefs;
import com.ixvivik.ixvivik.manager.TransmissionManager;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class App extends Application {

    private static Context mContext;

    private static App mInstance;

    private static IWXAPI wxApi;
    /**
     * Gates the foreground listener: until it is set to true, transitions are not passed on to
     * TransmissionManager.
     */
    private static boolean qtThreadStarted;
    private static boolean isUpdating;

    public static Context getContext() {
        return mContext;
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }

    public static void setQtThreadStarted(boolean started) {
        qtThreadStarted = started;
    }

    public static boolean isUpdating() {
        return isUpdating;
    }

    public static void setIsUpdating(boolean isUpd) {
        isUpdating = isUpd;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        // A VmPolicy built with no detections replaces the default VM policy, so on N and later no
        // VM checks, such as file URI exposure detection, are active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        mInstance = this;
        init();
    }

    public static App getInstance() {
        return mInstance;
    }

    private void init() {
        ApplicationUtils.init(this);
        AppPrefs.init(this);
        regToWx();
        CrashReport.initCrashReport(mContext);
        initForeground();
    }

    private void initForeground() {
        ForegroundCallbacks.init(this);
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                if (qtThreadStarted) {
                    TransmissionManager.getInstance().sendSetAppActive(true);
                }
            }

            @Override
            public void onBecameBackground() {
                if (qtThreadStarted) {
                    TransmissionManager.getInstance().sendSetAppActive(false);
                }
            }
        });
    }

    private void regToWx() {
        // The app ID is registered once at startup, and again each time the broadcast below
        // arrives.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        //将应用的appId注册到微信
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        //动态监听微信启动广播进行注册到微信
        registerReceiver(new BroadcastReceiver() {
            // The receiver is registered on the Application object and is never unregistered, so
            // it lives as long as the process.
            @Override
            public void onReceive(Context context, Intent intent) {
                //将该app注册到微信
                wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }
}
