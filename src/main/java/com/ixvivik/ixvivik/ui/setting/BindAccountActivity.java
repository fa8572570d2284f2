/*
 * Binds a mobile number or email to the login passed in the "userInfo" extra. The user first
 * requests a code, which starts a 60-second countdown on the resend label, and then confirms. The
 * token from the extra, the account and the code go to wxBindAccount. On success the page stores
 * the returned user, posts SUCCEED_LOGIN, syncs user info, runs any pending route action and
 * closes. Leaving by back clears the current user and posts EXIT_LOGIN_PAGE instead.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.manager.TransmissionManager;
import com.ixvivik.ixvivik.network.http.wrapper.LoginServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.utils.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class BindAccountActivity extends BaseActivity {

    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_get_verification_code)
    TextView tvGetVerificationCode;
    /**
     * At most one countdown exists at a time: a new code request cancels the old one, and
     * onDestroy cancels the last.
     */
    private TimeCount time;

    /**
     * Wraps the user info from the intent; only its token is read, when the user confirms.
     */
    public UserInfoDTO userInfoDTO;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.page_bg3);
        ImmerseModeUtils.closeStatusBarDarkMode(this);

        userInfoDTO = new UserInfoDTO();
        // The extra must be present, because confirming reads its token with no null check.
        UserInfoDTO.UserInfo userInfo1 = getIntent().getParcelableExtra("userInfo");
        userInfoDTO.setUserInfo(userInfo1);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; then the current user is cleared and EXIT_LOGIN_PAGE
        // is posted, so leaving without binding does not keep a signed-in user.
        super.onBackPressed();
        ClientUserManager.getInstance().setCurrentUser(null);
        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.EXIT_LOGIN_PAGE, null));
    }

    @OnClick({R.id.iv_back, R.id.tv_get_verification_code, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                String wxToken = userInfoDTO.getUserInfo().getToken();
                String account = etAccount.getText().toString().trim();
                String verificationCode = etVerificationCode.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty account, then an
                // account that is neither a mobile number nor an email, then an empty code.
                if (account.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip1));
                } else if (!Validator.isMobile(account) && !Validator.isEmail(account)) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip7));
                } else if (verificationCode.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip3));
                } else {
                    login(wxToken, account, verificationCode);
                }
                break;
            case R.id.tv_get_verification_code:
                String account3 = etAccount.getText().toString().trim();
                if (account3.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip1));
                } else if (!Validator.isMobile(account3) && !Validator.isEmail(account3)) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip7));
                } else {
                    // The label is disabled before the request so repeated taps cannot send again;
                    // it stays disabled for the full countdown even if sending fails.
                    tvGetVerificationCode.setEnabled(false);
                    tvGetVerificationCode.setTextColor(getColor(R.color.login_text_tip));
                    // Cancelling any earlier countdown keeps two timers from writing to the same
                    // label.
                    if (null != time) {
                        time.cancel();
                        time = null;
                    }
                    // Runs 60 * 1000 ms in total with a tick every 1000 ms, so the label counts
                    // down about once a second.
                    time = new TimeCount(60 * 1000, 1000);
                    time.start();
                    getVerificationCode(account3);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    private void getVerificationCode(String account) {
        disposeLater(LoginServiceWrapper.wxBindAccountSendCode(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseStringRespDTO -> ToastUtils.showInCenter(BindAccountActivity.this, getString(R.string.login_code_send_success)),
                        ex -> ToastUtils.showInCenter(BindAccountActivity.this, ex),
                        () -> {
                        }));
    }

    private void login(String wxToken, String account, String verificationCode) {

        // In the success lambda, userInfoDTO is the server's result and shadows the field of the
        // same name; that result becomes the current user.
        disposeLater(LoginServiceWrapper.wxBindAccount(wxToken, account, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoDTO -> {
                    ToastUtils.showInCenter(this, getString(R.string.set_success));
                    ClientUserManager.getInstance().setCurrentUser(userInfoDTO);
                    EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.SUCCEED_LOGIN, null));
                    // 同步用户信息
                    ClientUserManager.getInstance().syncUserInfo(this);
                    TransmissionManager.getInstance().sendGetUserInfoReq();

                    // 动作路由, 如需跳转, 如果有后置动作需执行
                    if (RouteManager.getCurrentTargetAction() != null) {
                        RouteManager.getCurrentTargetAction().execute();
                        RouteManager.clearCurrentTargetAction();
                    }

                    // 关闭页面
                    finish();
                }, ex -> {
                    // A failure only shows the error, and the page stays open for another try.
                    ToastUtils.showInCenter(this, ex);
                }, () -> {
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer touch the label after the activity
        // is gone.
        if (null != time) {
            time.cancel();
        }
    }


    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, e.g. 59,400 ms shows 59.
            tvGetVerificationCode.setText(getString(R.string.login_code_resend, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Re-enables the label and restores its colour and text once the 60 seconds end.
            tvGetVerificationCode.setEnabled(true);
            tvGetVerificationCode.setTextColor(getColor(R.color.login_btn_bg));
            tvGetVerificationCode.setText(R.string.login_text_tip4);
        }
    }
}
