/*
 * Runs the app's main screen. initWidget registers for EventBus messages, initializes the user,
 * upload and countdown managers and builds a five-slot tab bar; onPostCreate then starts the
 * transmission manager, captures any transfer target passed in a VIEW intent and schedules a
 * one-off update check. The scan button leads through a camera permission request to a QR scanner,
 * and onActivityResult routes the decoded result. onMessageEvent reacts to transmission, login and
 * token messages and shares the two web-link fields with the login flow. onDestroy unregisters,
 * cancels the timer and destroys each manager initialized here.
 */
package com.ixvivik.ixvivik.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.AppUpdateDTO;
import com.ixvivik.ixvivik.data.entities.dto.transmission.TransmissionMessageDTO;
import com.ixvivik.ixvivik.data.storage.StorageHelper;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItemDao;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.CountDownManager;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.manager.TransmissionManager;
import com.ixvivik.ixvivik.manager.uploader.UploadTaskManager;
import com.ixvivik.ixvivik.network.http.wrapper.AppServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseActivity;
import com.ixvivik.ixvivik.ui.base.BaseWebViewActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.GlobalAppUpdateAlertDialogActivity;
import com.ixvivik.ixvivik.ui.base.GlobalTokenExpiredAlertDialogActivity;
import com.ixvivik.ixvivik.ui.base.GlobalTransmissionUserRegisterFailAlertDialogActivity;
import com.ixvivik.ixvivik.ui.home.HomeFragment;
import com.ixvivik.ixvivik.ui.local.LocalFragment;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.mine.MineFragment;
import com.ixvivik.ixvivik.ui.scan.InputPhoneToTransferDialog;
import com.ixvivik.ixvivik.ui.scan.QrCodeCaptureActivity;
import com.ixvivik.ixvivik.ui.social.my.MySocialAlbumsFragment;
import com.ixvivik.ixvivik.ui.transmission.TransmitConversationActivity;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.FileUtils;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.NetUtils;
import com.ixvivik.ixvivik.utils.ThreadUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * Request codes that tell the callbacks apart: 200 and 301 come back through
     * onRequestPermissionsResult, and 201 comes back through onActivityResult with the scanner's
     * result.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 200;
    private static final int REQUEST_SCAN_QR_CODE = 201;
    private static final int REQUEST_READ_STORAGE_PERMISSION = 301;


    @BindArray(R.array.main_tab_name)
    String[] mTabNameArray;
    @BindView(android.R.id.tabhost)
    FragmentTabHost mFragmentTabHost;
    @BindView(R.id.tab_container)
    FrameLayout tabContainer;
    @BindView(R.id.iv_scan)
    RelativeLayout ivScan;

    /**
     * Time of the last back press that only showed the exit hint. It starts at 0, so the first
     * press is always far more than 2000 ms later and never exits.
     */
    private long mPreviousBackPressTime;
    /**
     * Tag of the selected tab, kept so that a blocked switch to the album tab can be undone.
     */
    private String mPreviousTabId;
    /**
     * Transfer target and account read from a VIEW intent. Both must be non-null for the login and
     * conversation steps in onMessageEvent, and both are reset to null once used or when the login
     * page is left.
     */
    private String transmitTargetFromWebPage;
    private String transmitAccountFromWebPage;
    /**
     * One-shot timer behind the delayed update check; onDestroy cancels it so it cannot fire after
     * the activity is gone.
     */
    private Timer mUpdateCheckTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white);

        // Registered here and unregistered in onDestroy, so onMessageEvent receives messages for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
        ClientUserManager.initialize(App.getContext());
        UploadTaskManager.initialize(this);
        // 60 * 1000 = 60000 and 1 * 1000 = 1000; the same pair is passed again to reset after a
        // SUCCEED_LOGIN message.
        CountDownManager.initialize(60 * 1000, 1 * 1000);
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.tab_container);
        // Tab tags are the titles themselves, so the mTabNameArray entries double as tab IDs:
        // index 0 is home, 1 local, 2 album and 3 mine. The third slot has the empty tag.
        addTab(mTabNameArray[0], R.drawable.selector_tab_home, HomeFragment.class); //主页
        addTab(mTabNameArray[1], R.drawable.selector_tab_local, LocalFragment.class); //本地
        // An empty title and icon 0 make addTab leave the indicator unfilled, so this middle slot
        // shows a blank indicator and reuses HomeFragment as its content.
        addTab("", 0, HomeFragment.class); //扫码
        addTab(mTabNameArray[2], R.drawable.selector_tab_album, MySocialAlbumsFragment.class);//相册
        addTab(mTabNameArray[3], R.drawable.selector_tab_mine, MineFragment.class); //个人
        mFragmentTabHost.getTabWidget().setBackgroundColor(getResources().getColor(R.color.white));
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);

        // The home tab is added first, so its tag is the starting selection.
        mPreviousTabId = mTabNameArray[0];
        mFragmentTabHost.setOnTabClickListener(new FragmentTabHost.OnTabClickListener() {
            @Override
            public boolean onShouldChangeTab(String tabId) {
                // Only the album tab is guarded. Without a token, the login page opens, the host
                // is pointed back at the previous tab and false refuses the switch; every other
                // tab returns true.
                if (tabId.equals(mTabNameArray[2]) && !ClientUserManager.getInstance().isHasToken()) {
                    startActivity(new Intent(MainActivity.this, VerificationCodeLoginActivity.class));
                    mFragmentTabHost.setCurrentTabByTag(mPreviousTabId);
                    return false;
                }

                return true;
            }
        });
        mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Stores the new tag for the guard above to fall back on.
                mPreviousTabId = tabId;

                // On the album tab, mTabNameArray[2], a REFRESH_ALBUM_DATA message is posted.
                if (tabId == mTabNameArray[2]) {
                    EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.REFRESH_ALBUM_DATA, null));
                }

                // The album and mine tabs use the page_bg3 background with the status bar's dark
                // mode closed; the other tabs use white with dark mode opened.
                if (tabId == mTabNameArray[2] || tabId == mTabNameArray[3]) {
                    setBackgroundColor(R.color.page_bg3);
                    ImmerseModeUtils.closeStatusBarDarkMode(MainActivity.this);
                } else {
                    setBackgroundColor(R.color.white);
                    ImmerseModeUtils.openStatusBarDarkMode(MainActivity.this);
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        TransmissionManager.initialize(this);

        // Fills transmitTargetFromWebPage and transmitAccountFromWebPage only for VIEW intents;
        // otherwise both stay null.
        getTransmitTargetFromWebPageIfExisted();

        checkAppUpdate();
    }

    /**
     * 添加导航栏子项
     *
     * @param title    菜单名称
     * @param iconId   菜单icon
     * @param fragment fragment
     */
    private void addTab(String title, int iconId, Class fragment) {
        // The title doubles as the tab tag, which the tab listeners and setCurrentTabByTag compare
        // against.
        TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(title);
        //自定义tab页
        View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null, false);
        // The holder is bound only when both a title and an icon are given; otherwise the inflated
        // layout is used untouched as a blank indicator.
        if (title.length() > 0 && iconId != 0) {
            TabIndicatorHolder indicatorHolder = new TabIndicatorHolder(indicator);
            indicatorHolder.tabIcon.setImageResource(iconId);
            indicatorHolder.tabName.setText(title);
        }
        tabSpec.setIndicator(indicator);
        //添加tab页：切换菜单名称，fragment，参数args
        mFragmentTabHost.addTab(tabSpec, fragment, null);
    }

    /**
     * Holds the name and icon views of one tab indicator. ButterKnife.bind in the constructor
     * fills them and needs both views in the given layout.
     */
    class TabIndicatorHolder {

        @BindView(R.id.tab_name)
        TextView tabName;
        @BindView(R.id.tab_icon)
        ImageView tabIcon;

        private TabIndicatorHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * The scan button is disabled at once so repeated taps cannot start several scans. It is
     * enabled again when the camera permission is denied or when the scanner returns with any
     * result.
     */
    @OnClick(R.id.iv_scan)
    public void onScanBtnClick(View v) {
        //防止重复点击
        ivScan.setEnabled(false);
        qrCodeScan();
    }

    /**
     * 二维码扫描
     * 申请相机权限
     */
    private void qrCodeScan() {
        // Runtime permissions start at API 23, so only those versions check and request the camera
        // here. The answer comes back in onRequestPermissionsResult with code 200.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        } else {
            doQrCodeScan();
        }
    }

    private void doQrCodeScan() {
        // 跳转到二维码扫描界面
        Intent intent = new Intent(this, QrCodeCaptureActivity.class);
        // The scanner's result returns to onActivityResult under REQUEST_SCAN_QR_CODE (201).
        startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the first result is read because a single permission was requested. An empty
            // array counts as denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 相机权限已被允许
                doQrCodeScan();
            } else {
                // 未授权时恢复扫描按钮可点击
                ivScan.setEnabled(true);
                // 请授权 相机权限
                ApplicationUtils.showMissingPermissionDialog(this,
                        getString(R.string.alert_guide_to_open_camera_permission,
                                ApplicationUtils.getAppName(this)), null);
            }
        } else if (requestCode == REQUEST_READ_STORAGE_PERMISSION) {
            // Read and write were requested together, but only the first result, read, decides
            // whether the cleanup runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //读存储权限被允许
                File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The cleanup touches only the "ixvivik" folder inside the public Downloads
                // directory and returns quietly if either directory is missing. For example, if
                // Downloads exists but has no ixvivik subfolder, nothing is deleted.
                if (!downloadsDir.exists()) {
                    return;
                }
                File newDownloadsDir = new File(downloadsDir, "ixvivik");
                if (!newDownloadsDir.exists()) {
                    return;
                }
                FileUtils.deleteCacheFile(newDownloadsDir);
            } else {
                // On denial, a dialog asks the user to open the storage permission and nothing is
                // deleted.
                ApplicationUtils.showMissingPermissionDialog(this,
                        getString(R.string.alert_guide_to_open_storage_permission,
                                ApplicationUtils.getAppName(this)), null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The scan button is re-enabled for every return from the scanner, even a cancelled
            // one, which undoes the disable in onScanBtnClick.
            case REQUEST_SCAN_QR_CODE:
                // 恢复二维码扫描按钮可点击
                ivScan.setEnabled(true);
                if (resultCode == RESULT_OK) {
                    // The scanner hands back the decoded text under extra_result_qr_code_url; a
                    // null value leaves the result unused.
                    String qrCodeUrl = data.getStringExtra("extra_result_qr_code_url");
                    if (qrCodeUrl != null) {
                        // 扫描出来的二维码图片用过Url进行传递
                        Uri qrCodeUri = Uri.parse(qrCodeUrl);
                        String qrCodeAuthority = qrCodeUri.getAuthority();
                        String qrCodePath = qrCodeUri.getPath();
                        // A code without both a host and a path is reported as invalid, with its
                        // raw text in the toast. For example, the plain text "hello" parses with
                        // no authority, so it is rejected.
                        if (qrCodeAuthority == null ||
                                qrCodePath == null) {
                            ToastUtils.showInCenter(
                                    this, getResources().getString(R.string.invalid_qr_code, qrCodeUrl));
                            return;
                        }
                        // 判断二维码是否为 pc 端传输二维码
                        if (qrCodeAuthority.equalsIgnoreCase("www.vendor.example") &&
                                qrCodePath.equalsIgnoreCase("/h5/modules/downloadapp.html")) {
                            // pc 端传输二维码
                            String transmitTarget =
                                    qrCodeUri.getQueryParameter("url");
                            String transmitAccount =
                                    qrCodeUri.getQueryParameter("account");
                            // A code is read as a desktop transfer code only when it matches the
                            // fixed host and page path, compared case-insensitively. It must then
                            // carry non-empty url and account query parameters; for example,
                            // "...?url=A&account=" fails because account is empty, and a
                            // parameter-error toast is shown.
                            if (transmitTarget == null ||
                                    transmitTarget.isEmpty() ||
                                    transmitAccount == null ||
                                    transmitAccount.isEmpty()) {
                                ToastUtils.showInCenter(
                                        MainActivity.this,
                                        getString(R.string.pc_transfer_qr_code_params_error));
                                return;
                            }
                            // The url value becomes the conversation target and the account value
                            // the account. Opening the conversation is wrapped as an action for
                            // RouteManager.routeToTargetDirectly rather than called directly.
                            RouteManager.routeToTargetDirectly(() ->
                                    TransmitConversationActivity.enterConversationActivity(MainActivity.this,
                                            transmitTarget,
                                            transmitAccount), MainActivity.this);
                        } else {
                            // Any other code with a host and path opens as a web page titled with
                            // the shared_picture string.
                            BaseWebViewActivity.openWebActivity(
                                    this, qrCodeUrl, getString(R.string.shared_picture));
                        }
                    }
                }
                break;
            // Request codes 22 and 51 have no constants above and are matched by their literal
            // values.
            case 22:
                // 选择照片处理
                if (resultCode == RESULT_OK) {
                    // Sending photos needs a peer name first, so a dialog collects it. Cancelling
                    // does nothing and leaves the selection as it was.
                    new InputPhoneToTransferDialog.Builder(this)
                            .setDialogConfirmListener(new InputPhoneToTransferDialog.OnDialogConfirmListener() {
                                @Override
                                public void onConfirm(String peerName) {
                                    // The route action reads the selection extras from data when
                                    // it runs, which can be after this callback has returned.
                                    RouteManager.routeToTargetDirectly(() -> {
                                        boolean original = data.getBooleanExtra("extra_result_original_enable", true);
                                        ArrayList selectItems = data.getParcelableArrayListExtra("extra_result_selection");
                                        // Photos are queued only when the selection is non-empty.
                                        // The conversation opens either way, with the typed peer
                                        // name as both target and account, and LocalFragment is
                                        // then told to clear its selection.
                                        if (selectItems != null &&
                                                selectItems.size() > 0) {
                                            TransmissionManager.getInstance().addPhotosToTransmitPendingList
                                                    (peerName, peerName, selectItems);
                                        }
                                        TransmitConversationActivity.enterConversationActivity(MainActivity.this, peerName, peerName);
                                        // 告知 LocalFragment 清空已选定的本地图集
                                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.Type.TO_CLEAR_LOCAL_ALBUM_SELECTED_COLLECTION, null));
                                    }, MainActivity.this);
                                }
                            })
                            .setDialogCancelListener(new InputPhoneToTransferDialog.OnDialogCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            })
                            .create()
                            .show();
                }
                break;
            case 51:
                // 开始上传任务
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the upload tasks are started with this activity; any other
                    // result leaves them untouched.
                    UploadTaskManager.getInstance().startUploadTasks(this);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        long currentPressTime = System.currentTimeMillis();
        // Exiting needs two presses less than 2000 ms apart. For example, a press at 10000 ms
        // shows the hint and stores 10000; a press at 11500 (1500 later) exits, but one at 12500
        // (2500 later) shows the hint again and stores 12500.
        if ((currentPressTime - mPreviousBackPressTime) < 2000) {
            super.onBackPressed();
        } else {
            //双击返回退出应用程序
            mPreviousBackPressTime = currentPressTime;
            ToastUtils.showInCenter(this, getString(R.string.press_again_exit));
        }
    }

    /**
     * 启动检测更新
     */
    private void checkAppUpdate() {
        // A new Timer runs its task once, 30 * 1000 = 30000 ms after scheduling, on the timer's
        // own thread.
        mUpdateCheckTimer = new Timer();
        //在应用启动30秒之后，检测应用更新
        mUpdateCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The request runs on the io scheduler and its result is delivered on the main
                // thread, where the dialog start and the permission request happen.
                Disposable disposable =
                        AppServiceWrapper.checkAppUpdate("android", ApplicationUtils.getAppVersionName())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(appUpdateInfo -> {
                                    // Each successful response starts
                                    // GlobalAppUpdateAlertDialogActivity with that response's
                                    // update info, using the application context.
                                    final AppUpdateDTO.UpdateInfo updateInfo = appUpdateInfo.getUpdateInfo();
                                    GlobalAppUpdateAlertDialogActivity.start(getApplicationContext(), updateInfo);
                                }, (Throwable t) -> {
                                    // A failed update check leads to the Downloads/ixvivik cleanup
                                    // instead. On API 23 and above, the storage permissions are
                                    // checked first.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // Check if we have read permission
                                        int readPermission = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                                        int writePermission = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        // A request is made only when neither read nor write is
                                        // granted; if either one is granted, the folder is cleaned
                                        // at once. The answer arrives in
                                        // onRequestPermissionsResult under code 301, which repeats
                                        // the same cleanup.
                                        if (readPermission != PackageManager.PERMISSION_GRANTED &&
                                                writePermission != PackageManager.PERMISSION_GRANTED) {
                                            //申请读存储权限
                                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            }, REQUEST_READ_STORAGE_PERMISSION);
                                        } else {
                                            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                            if (!downloadsDir.exists()) {
                                                return;
                                            }
                                            File newDownloadsDir = new File(downloadsDir, "ixvivik");
                                            if (!newDownloadsDir.exists()) {
                                                return;
                                            }
                                            FileUtils.deleteCacheFile(newDownloadsDir);
                                        }
                                    } else {
                                        // Below API 23 there is no runtime check, so the cleanup
                                        // runs directly, with the same early returns when a
                                        // directory is missing.
                                        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                        if (!downloadsDir.exists()) {
                                            return;
                                        }
                                        File newDownloadsDir = new File(downloadsDir, "ixvivik");
                                        if (!newDownloadsDir.exists()) {
                                            return;
                                        }
                                        FileUtils.deleteCacheFile(newDownloadsDir);
                                    }
                                }, () -> {
                                });
                // The subscription is handed to disposeLater from the base activity.
                disposeLater(disposable);
            }
        }, 30 * 1000);
    }

    /**
     * 获取网页跳转过来的传输目标名参数
     */
    private void getTransmitTargetFromWebPageIfExisted() {
        // For a link such as "...?transmitTarget=A&transmitAccount=B", the fields become A and B;
        // a missing parameter leaves its field null.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                transmitTargetFromWebPage = uri.getQueryParameter("transmitTarget");
                transmitAccountFromWebPage = uri.getQueryParameter("transmitAccount");
            }
        }
    }

    /**
     * Delivered on the main thread, so each branch can start activities and show toasts directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventBusMessage event) {
        // Each branch handles one message type. The web-link fields tie the INIT_REQ_SEND,
        // REGISTER_SUCCESS and EXIT_LOGIN_PAGE branches together.
        if (event.type == EventBusMessage.Type.TRANSMISSION_QT_THREAD_STARTED) {
            App.setQtThreadStarted(true); //标识QT线程已启动
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The init request carries the receive directory path with a trailing "/" and
                    // the local IP. It is posted through ThreadUtils.runOnUiThread with a delay
                    // argument of 500.
                    TransmissionManager.getInstance().sendInitReq(StorageHelper.getReceiveDir(MainActivity.this).getPath() + "/", NetUtils.getLocalIP());
                }
            }, 500);
        } else if (event.type == EventBusMessage.Type.TRANSMISSION_INIT_REQ_SEND) {
            // A logged-in user gets their transmission user info requested. A logged-out user is
            // sent to the login page only when a web-link transfer is pending; otherwise nothing
            // happens.
            if (ClientUserManager.getInstance().isHasToken()) {
                //已登录则获取传输用户信息
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TransmissionManager.getInstance().sendGetUserInfoReq();
                    }
                }, 500);
            } else {
                if (transmitTargetFromWebPage != null &&
                        transmitAccountFromWebPage != null) {
                    //存在 web 页跳转传输，跳转验证码登录页
                    Intent intent = new Intent(this, VerificationCodeLoginActivity.class);
                    startActivity(intent);
                }
            }
        } else if (event.type == EventBusMessage.Type.TRANSMISSION_ON_USER_REGISTER_SUCCESS) {
            //注册用户信息成功
            if (transmitTargetFromWebPage != null &&
                    transmitAccountFromWebPage != null) {
                //存在 web 页跳转传输
                RouteManager.routeToTargetDirectly(() -> TransmitConversationActivity.
                        enterConversationActivity(this,
                                transmitTargetFromWebPage,
                                transmitAccountFromWebPage), this, () -> {
                    // 重置本地此时的全局状态
                    transmitTargetFromWebPage = null;
                    // Both fields are cleared in the callback given to routeToTargetDirectly. Once
                    // cleared, later REGISTER_SUCCESS and INIT_REQ_SEND messages skip the web-link
                    // steps.
                    transmitAccountFromWebPage = null;
                });
            }
        } else if (event.type == EventBusMessage.Type.TRANSMISSION_ON_USER_REGISTER_FAIL) {
            // A failed registration opens a global alert activity through the application context.
            GlobalTransmissionUserRegisterFailAlertDialogActivity.start(getApplicationContext());
        } else if (event.type == EventBusMessage.Type.TRANSMISSION_ON_USER_REGISTERING) {
            ToastUtils.showInCenter(MainActivity.this, getString(R.string.alert_transmission_user_registering));
        } else if (event.type == EventBusMessage.Type.TRANSMISSION_ON_RECEIVE_FILE) {
            //收到对方传输的项
            TransmissionMessageDTO dto = (TransmissionMessageDTO) event.data;
            // The accept reply is sent before the local record is looked up, so it goes out even
            // when no conversation item matches the guid. A send type of 1 sets the fourth
            // argument to true.
            TransmitConversationItemDao dao
                    = TransmitDatabase.getInstance(MainActivity.this).getTransmitConversationItemDao();
            // 发送同意传输请求
            TransmissionManager.getInstance().sendAcceptOrRefuseFileReq(dto.getGuid(), dto.getPeerName(),
                    true, dto.getSendType() == 1, dto.getFileName(), dto.getFileUrl());
            // 通过 guid 寻找会话记录，并标记为传输中
            final TransmitConversationItem conversationItem = dao.queryByGUID(dto.getGuid());
            // The lookup runs on this thread, while the update is written on a sub thread. The
            // in-memory item is marked and posted right away, without waiting for the write.
            if (conversationItem != null) {
                conversationItem.transfering = true;
                // 更新传输状态
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        dao.update(conversationItem);
                    }
                });
                // 通知更新传输项
                JSONObject obj = new JSONObject();
                try {
                    // The item object itself is stored under transmission_item and posted in a
                    // TRANSMISSION_ON_UPDATE_FILE message. A JSONException is only printed, and
                    // the message is still posted.
                    obj.put("transmission_item", conversationItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(EventBusMessage.newInstance(
                        EventBusMessage.Type.TRANSMISSION_ON_UPDATE_FILE, obj));
            }
        } else if (event.type == EventBusMessage.Type.TOKEN_EXPIRED) {
            //token过期
            GlobalTokenExpiredAlertDialogActivity.start(getApplicationContext());
        } else if (event.type == EventBusMessage.Type.SUCCEED_LOGIN) {
            // The reset reuses the 60000 and 1000 values from initWidget and is skipped when no
            // countdown instance exists.
            if (CountDownManager.getInstance() != null) {
                //重置
                CountDownManager.getInstance().reset(60 * 1000, 1 * 1000);
            }
        } else if (event.type == EventBusMessage.Type.EXIT_LOGIN_PAGE) {
            // 验证登录页
            if (transmitTargetFromWebPage != null &&
                    transmitAccountFromWebPage != null) {
                // 存在 web 页跳转传输
                transmitTargetFromWebPage = null;
                transmitAccountFromWebPage = null;
            }
            // 用户退出验证登录页,更新全局路由状态
            if (RouteManager.getCurrentTargetAction() != null) {
                // Leaving the login page drops the pending web-link transfer fields and clears
                // RouteManager's current target action.
                RouteManager.clearCurrentTargetAction();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, onMessageEvent gets no more messages. Cancelling the timer drops
        // the update check if it has not run yet.
        EventBus.getDefault().unregister(this);
        if (mUpdateCheckTimer != null) {
            mUpdateCheckTimer.cancel();
        }
        // Destroys the four managers set up in initWidget and onPostCreate.
        UploadTaskManager.getInstance().destroy();
        CountDownManager.getInstance().destroy();
        TransmissionManager.getInstance().destroy();
        ClientUserManager.getInstance().destroy();
    }

    /**
     * qt 调用 java 方法的接口
     *
     * @param recvMsg qt 传来的消息
     */
    public static void sendMsgToAndroid(String recvMsg) {
        // Static, so the caller needs no MainActivity instance; the raw message string goes
        // straight to TransmissionManager.handleMsgFromQT.
        TransmissionManager.handleMsgFromQT(recvMsg);
    }
}
