/*
 * Holds the signed-in user for the whole app as a singleton, backed by the UserDao table and the
 * user id saved in AppPrefs. On construction it restores the stored user if that row still has a
 * token and refreshes it from the server. Each login path calls the server through RxJava on the
 * io scheduler, then on the main thread stores the user with setCurrentUser, posts SUCCEED_LOGIN
 * on EventBus, syncs user info, asks TransmissionManager for user info, runs and clears any
 * pending RouteManager action, and finishes the calling Activity. Logout clears the token, posts
 * SUCCEED_LOGOUT and releases the transmission database; every subscription is collected so
 * destroy can dispose them.
 */
package com.ixvivik.ixvivik.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.data.storage.db.user.User;
import com.ixvivik.ixvivik.data.storage.db.user.UserDao;
import com.ixvivik.ixvivik.data.storage.db.user.UserDatabase;
import com.ixvivik.ixvivik.data.storage.preferences.AppPrefs;
import com.ixvivik.ixvivik.network.http.wrapper.LoginServiceWrapper;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseActivity;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.setting.BindAccountActivity;
import com.ixvivik.ixvivik.ui.setting.SettingActivity;
import com.ixvivik.ixvivik.utils.EncryptUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理用户各种操作
 */
public class ClientUserManager {

    /**
     * Intent extra key under which loginWithWeiXin passes the user info to BindAccountActivity.
     */
    public static final String STRING_USER_INFO = "userInfo";

    private Context mContext;

    private static ClientUserManager singleInstance = null;
    private CompositeDisposable disposables;
    private UserDao userDao;
    private User currentUser;


    /**
     * Always builds a new instance, even when one exists, and each construction reads AppPrefs and
     * may start a sync request.
     */
    public static void initialize(Context context) {
        synchronized (ClientUserManager.class) {
            singleInstance = new ClientUserManager(context);
        }
    }

    /**
     * Falls back to App.getContext() when initialize has not been called.
     */
    public static ClientUserManager getInstance() {
        if (singleInstance == null) {
            synchronized (ClientUserManager.class) {
                singleInstance = new ClientUserManager(App.getContext());
            }
        }
        return singleInstance;
    }

    private ClientUserManager(Context context) {
        this.mContext = context;

        disposables = new CompositeDisposable();
        userDao = UserDatabase.getInstance(mContext).getUserDao();

        // 检查本地是否存在用户Id，如果存在，取出用户信息
        String id = AppPrefs.getUserId();
        // An empty id means nobody is signed in; a stored id whose row is missing or whose token
        // was emptied by logout leaves currentUser null.
        if (!id.isEmpty()) {
            // The id is only ever written by setCurrentUser as String.valueOf of a long, so it
            // parses back to the same userId.
            User savedUser = userDao.loadById(Long.valueOf(id));
            if (savedUser != null && savedUser.token != null && savedUser.token.length() > 0) {
                this.currentUser = savedUser;
                // 同步最新的用户信息
                syncUserInfo(context);
            }
        }
    }

    /**
     * 登录（验证码方式）
     *
     * @param phoneNo
     * @param verificationCode
     */
    @SuppressLint("CheckResult")
    public void loginWithVerificationCode(@NonNull final Context context, @NonNull String phoneNo, @NonNull String verificationCode) {
        // context must be an Activity, because the success path casts it to finish the login
        // screen; on error only a toast is shown and the screen stays open.
        Disposable disposable = LoginServiceWrapper.verificationCodeLogin(phoneNo, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userDTO -> {
                    // setCurrentUser has to run before syncUserInfo, which copies the token from
                    // currentUser onto the refreshed profile; otherwise the synced user would lose
                    // its token.
                    setCurrentUser(userDTO);
                    // 发送消息通知用户登录成功
                    EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.SUCCEED_LOGIN, null));

                    // 同步某些数据
                    syncUserInfo(context);
                    TransmissionManager.getInstance().sendGetUserInfoReq();

                    // A target action queued with RouteManager runs once after login and is then
                    // cleared, so it cannot fire again on a later login.
                    if (RouteManager.getCurrentTargetAction() != null) {
                        // 执行设置操作
                        RouteManager.getCurrentTargetAction().execute();
                        // 清空操作
                        RouteManager.clearCurrentTargetAction();
                    }
                    ((Activity) context).finish();

                }, error -> {
                    ToastUtils.showInCenter(context, error);
                }, () -> {
                });

        disposables.add(disposable);
    }

    /**
     * 登录（密码方式）
     *
     * @param account
     * @param pwd
     */
    @SuppressLint("CheckResult")
    public void loginWithPassword(@NonNull final Context context, @NonNull String account, @NonNull String pwd) {
        // The password is MD5-encoded by EncryptUtils before being passed to passwordLogin; the
        // success and error handling match loginWithVerificationCode.
        Disposable disposable = LoginServiceWrapper.passwordLogin(account, EncryptUtils.encryptMD5(pwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userDTO -> {
                    setCurrentUser(userDTO);
                    // 发送消息通知用户登录成功
                    EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.SUCCEED_LOGIN, null));

                    // 同步某些数据
                    syncUserInfo(context);
                    TransmissionManager.getInstance().sendGetUserInfoReq();

                    if (RouteManager.getCurrentTargetAction() != null) {
                        // 执行设置操作
                        RouteManager.getCurrentTargetAction().execute();
                        // 清空操作
                        RouteManager.clearCurrentTargetAction();
                    }

                    ((Activity) context).finish();
                }, error -> {
                    ToastUtils.showInCenter(context, error);
                }, () -> {
                });

        disposables.add(disposable);
    }

    @SuppressLint("CheckResult")
    public void loginWithWeiXin(@NonNull final Context context, @NonNull String code) {
        Disposable disposable = LoginServiceWrapper.wxLogin(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userDTO -> {
                    // getInfo decides the outcome: 0 opens BindAccountActivity with the user info
                    // and signs nobody in, 1 signs in like the other paths, and any other value
                    // does neither; the calling Activity is finished in every case, on error too.
                    if (userDTO.getUserInfo().getInfo() == 0) {
                        // 跳转到绑定账号界面
                        Intent intent = new Intent(context, BindAccountActivity.class);
                        intent.putExtra(STRING_USER_INFO, userDTO.getUserInfo());
                        context.startActivity(intent);
                    } else if (userDTO.getUserInfo().getInfo() == 1) {
                        setCurrentUser(userDTO);
                        // 发送消息通知用户登录成功
                        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.SUCCEED_LOGIN, null));

                        // 同步某些数据
                        syncUserInfo(context);
                        TransmissionManager.getInstance().sendGetUserInfoReq();

                        if (RouteManager.getCurrentTargetAction() != null) {
                            // 执行设置操作
                            RouteManager.getCurrentTargetAction().execute();
                            // 清空操作
                            RouteManager.clearCurrentTargetAction();
                        }
                    }
                    ((Activity) context).finish();
                }, error -> {
                    ToastUtils.showInCenter(context, error);
                    ((Activity) context).finish();
                }, () -> {
                });

        disposables.add(disposable);
    }

    @SuppressLint("CheckResult")
    public void logout(SettingActivity context) {
        // Unlike the two-argument logout, this one shows no loading indicator and keeps the
        // settings screen open when the request fails.
        Disposable disposable = LoginServiceWrapper.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userDTO -> {
                    // Local state is cleared only after the server confirms the logout;
                    // setCurrentUser(null) empties the stored token but leaves the id in AppPrefs.
                    setCurrentUser(null);
                    // 发送消息通知
                    EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.SUCCEED_LOGOUT, null));

                    // TransmissionManager is told about the logout before the transmission
                    // database is released.
                    TransmissionManager.getInstance().sendLogoutReq();
                    TransmitDatabase.releaseInstance();
                    // 关闭当前界面
                    context.finish();
                }, error -> {
                    ToastUtils.showInCenter(context, error);
                }, () -> {
                });

        disposables.add(disposable);
    }


    @SuppressLint("CheckResult")
    public void logout(Context context, LogoutCompletion completion) {
        // Only BaseActivity and BaseTopBarActivity show a loading indicator, but any context
        // passed in must still be an Activity, since both outcomes call finish.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading("");
        } else if (context instanceof BaseTopBarActivity) {
            ((BaseTopBarActivity) context).showLoading("");
        }

        Disposable disposable = LoginServiceWrapper.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userDTO -> {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).hideLoading();
                    } else if (context instanceof BaseTopBarActivity) {
                        ((BaseTopBarActivity) context).hideLoading();
                    }

                    setCurrentUser(null);
                    // 发送消息通知
                    EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.SUCCEED_LOGOUT, null));

                    TransmissionManager.getInstance().sendLogoutReq();
                    TransmitDatabase.releaseInstance();

                    // completion runs only on success, after local state is cleared and before the
                    // Activity finishes.
                    if (completion != null) {
                        completion.complete();
                    }

                    ((Activity) context).finish();
                }, error -> {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).hideLoading();
                    } else if (context instanceof BaseTopBarActivity) {
                        ((BaseTopBarActivity) context).hideLoading();
                    }
                    ToastUtils.showInCenter(context, error);
                    // 调用方的页面（已关掉的过期提示框、注册失败的会话页）留着无用，同样关闭
                    ((Activity) context).finish();
                }, () -> {
                });

        disposables.add(disposable);
    }

    /**
     * 设置当前用户
     *
     * @param userInfoDTO
     */
    public void setCurrentUser(UserInfoDTO userInfoDTO) {
        // Sign-in: the row is updated or inserted by userId, so repeated logins keep one row per
        // user. These DAO calls run on the caller's thread, which is the main thread on the login
        // paths.
        if (userInfoDTO != null) {
            User signedInUser = User.valueOf(userInfoDTO);
            this.currentUser = signedInUser;
            // 将用户Id保存
            AppPrefs.setUserId(String.valueOf(signedInUser.userId));

            User user = userDao.loadById(signedInUser.userId);
            if (user != null) {
                // 更新
                userDao.update(signedInUser);
            } else {
                // 插入数据
                userDao.insert(signedInUser);
            }
            // 传输库按用户区分：释放登录前（如游客）打开的库
            TransmitDatabase.releaseInstance();

        } else {
            // Sign-out keeps the row but empties its token, so the constructor will not restore it
            // on the next start even though AppPrefs still holds the id; with nobody signed in,
            // null does nothing.
            if (this.currentUser != null) {
                long currentUserId = this.currentUser.userId;
                this.currentUser = null;

                User aItem = userDao.loadById(currentUserId);
                if (aItem != null) {
                    aItem.token = "";
                    userDao.update(aItem);
                }
            }
        }
    }

    /**
     * 获得当前用户
     *
     * @return
     */
    public User getCurrentUser() {
        return this.currentUser;
    }

    /**
     * 检查当前是否有Token
     *
     * @return
     */
    public boolean isHasToken() {
        // True only for a non-null, non-empty token; having a user object is not enough.
        if (this.currentUser != null && this.currentUser.token != null && this.currentUser.token.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns an empty string rather than null when there is no usable token.
     */
    public String getToken() {
        if (this.currentUser != null && this.currentUser.token != null && this.currentUser.token.length() > 0) {
            return this.currentUser.token;
        }

        return "";
    }

    /**
     * 同步用户信息
     */
    @SuppressLint("CheckResult")
    public void syncUserInfo(Context context) {
        Disposable disposable = UserInfoServiceWrapper.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoDTO -> {
                    User newUser = User.valueOf(userInfoDTO);

                    // The token is copied from the current user because the profile is rebuilt
                    // from getUserInfo; without a token, newUser keeps whatever token User.valueOf
                    // gave it.
                    if (isHasToken()) {
                        newUser.token = this.currentUser.token;
                    }
                    this.currentUser = newUser;

                    User user = userDao.loadById(newUser.userId);
                    if (user != null) {
                        // 更新
                        userDao.update(newUser);
                    } else {
                        // 插入数据
                        userDao.insert(newUser);
                    }

                    // 发送消息通知用户已经同步用户信息
                    EventBusMessage message = EventBusMessage.newInstance(EventBusMessage.Type.SYNCED_USER_INFO, null);
                    EventBus.getDefault().post(message);
                }, error -> {
                    // Errors only show a toast; currentUser and the stored row stay as they were.
                    ToastUtils.showInCenter(context, error);
                }, () -> {
                });

        disposables.add(disposable);
    }

    /**
     * 修改当前用户信息
     */
    public void modifyCurrentUserInfo(User newUser) {
        // Null is ignored; currentUser is replaced even when no stored row exists, but the row is
        // updated and MODIFIED_USER_INFO posted only when one does.
        if (newUser != null) {
            this.currentUser = newUser;

            User user = userDao.loadById(this.currentUser.userId);
            if (user != null) {
                // 更新
                userDao.update(newUser);
                EventBusMessage message = EventBusMessage.newInstance(EventBusMessage.Type.MODIFIED_USER_INFO, null);
                EventBus.getDefault().post(message);
            }
        }
    }

    public void destroy() {
        // A disposed CompositeDisposable disposes anything added later, so subscriptions started
        // on this instance afterwards are cancelled at once.
        disposables.dispose();
    }


    /**
     * Callback for the two-argument logout, run only after a successful server logout.
     */
    @FunctionalInterface
    public interface LogoutCompletion {
        void complete();
    }
}
