/*
 * Verification-code sign-in screen: the user enters an account, requests a code and logs in with
 * it. It offers the same agreement links, authorization request and forgot-password entry as the
 * password screen. The resend countdown lives in the CountDownManager singleton, not the activity,
 * so it keeps running across screen instances. This activity restores the button state from
 * getCurrentMillis and registers as listener in initWidget, updates the label in onTick,
 * re-enables it in onFinish, and clears the listener on back and in onDestroy. The account is
 * shared with the password screen through the same singleton, and the screen closes in onResume
 * once ClientUserManager holds a token.
 */
package com.ixvivik.ixvivik.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.CountDownManager;
import com.ixvivik.ixvivik.network.http.wrapper.LoginServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseActivity;
import com.ixvivik.ixvivik.ui.base.BaseWebViewActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.setting.ForgotPasswordActivity;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.utils.Validator;
import com.ixvivik.ixvivik.views.QMUITouchableSpan;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 验证码登录
 */
public class VerificationCodeLoginActivity extends BaseActivity implements CountDownManager.CountDownListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.et_account)
    EditText etAccount;

    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;

    /**
     * Request-code button. It is disabled and greyed while a countdown runs, and its label then
     * shows the seconds left.
     */
    @BindView(R.id.tv_get_verification_code)
    TextView tvGetVerificationCode;

    @BindView(R.id.tv_agreement)
    TextView tvAgreement;

    @BindView(R.id.tv_switch)
    TextView tvSwitch;

    @BindView(R.id.btn_login)
    TextView btnLogin;

    @BindView(R.id.tv_forgot_password)
    TextView tvForgotPassword;

    @BindView(R.id.iv_wechat)
    ImageView ivWechat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_code_login;
    }

    @Override
    protected void initWidget(final Bundle savedInstanceState) {
        ImmerseModeUtils.closeStatusBarDarkMode(this);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(generateSp(getString(R.string.sign_in_to_agree_and_user_agreement)));

        // A countdown is still running from an earlier request, so keep the button locked and show
        // the remaining seconds. For example, 45300 ms left gives 45 by integer division.
        if (CountDownManager.getInstance().getCurrentMillis() > 0) {
            etAccount.setText(CountDownManager.getInstance().getAccount());
            tvGetVerificationCode.setEnabled(false);
            tvGetVerificationCode.setText(getString(R.string.login_code_resend, CountDownManager.getInstance().getCurrentMillis() / 1000));
            tvGetVerificationCode.setTextColor(getColor(R.color.login_text_tip));
        } else {
            etAccount.setText(CountDownManager.getInstance().getAccount());
            tvGetVerificationCode.setEnabled(true);
            tvGetVerificationCode.setTextColor(getColor(R.color.login_btn_bg));
            tvGetVerificationCode.setText(R.string.login_text_tip4);
        }
        // Register after restoring state so that later ticks and the finish callback update this
        // screen.
        CountDownManager.getInstance().setCountDownListener(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_forgot_password, R.id.iv_wechat, R.id.btn_login, R.id.tv_get_verification_code, R.id.tv_switch})
    public void onClick(final View v) {
        // Every click first saves a non-blank trimmed account so the password screen can reuse it.
        String account = etAccount.getText().toString().trim();
        if (!account.isEmpty()) {
            CountDownManager.getInstance().setAccount(account);
        }
        switch (v.getId()) {
            case R.id.iv_back:
                // Drop the listener before leaving so countdown callbacks stop reaching this
                // screen.
                CountDownManager.getInstance().setCountDownListener(null);
                onBackPressed();
                break;
            case R.id.tv_forgot_password:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.tv_get_verification_code:
                // Validate the account before asking for a code: empty, then not a mobile number
                // or email, each giving a toast and no request.
                account = etAccount.getText().toString().trim();
                if (account.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip1));
                    return;
                } else if (!((Validator.isMobile(account) )|| Validator.isEmail(account))) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip7));
                    return;
                }
                // Lock the button and start the shared countdown before the network call, so it
                // stays locked even if sending fails. The account saved here is the one restored
                // if the screen reopens during the countdown.
                tvGetVerificationCode.setEnabled(false);
                tvGetVerificationCode.setTextColor(getColor(R.color.login_text_tip));
                CountDownManager.getInstance().setAccount(account);
                CountDownManager.getInstance().start();
                this.getVerificationCode(account);
                break;
            case R.id.iv_wechat:
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                App.getWxApi().sendReq(req);
                break;
            case R.id.btn_login:
                // Checks run in order: empty account, then account format, then empty code. Each
                // failure shows a toast and returns without logging in.
                account = etAccount.getText().toString().trim();
                final String verificationCode = etVerificationCode.getText().toString().trim();
                if (account.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip1));
                    return;
                } else if (!((Validator.isMobile(account)) || Validator.isEmail(account))) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip7));
                    return;
                }

                if (verificationCode.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip3));
                    return;
                }
                // Login is handed to ClientUserManager; onResume closes this screen once it holds
                // a token.
                ClientUserManager.getInstance().loginWithVerificationCode(this,account, verificationCode);
                break;
            case R.id.tv_switch:
                // Opens the password screen on top of this one, and that screen's switch button
                // finishes back to here.
                startActivity(new Intent(this, PasswordLoginActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the code request on the io scheduler and handles the result on the main thread.
     * Success and failure each show a centered toast, while completion does nothing. The argument
     * is the validated account, which may be a mobile number or an email. The subscription is
     * handed to disposeLater from BaseActivity.
     */
    private void getVerificationCode(String phoneNumber) {
        this.disposeLater(LoginServiceWrapper.sendVerificationCode(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStringRespDTO>() {
                               @Override
                               public void accept(BaseStringRespDTO baseStringRespDTO) {
                                   ToastUtils.showInCenter(VerificationCodeLoginActivity.this,
                                           getString(R.string.login_code_send_success));
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Failures use the showInCenter overload that takes the throwable
                                // itself.
                                ToastUtils.showInCenter(VerificationCodeLoginActivity.this, throwable);
                            }
                        }, new Action() {
                            @Override
                            public void run() {

                            }
                        }));
    }

    /**
     * Same span building as on the password screen: each occurrence of each phrase becomes a
     * tappable link, scanning resumes right after each match, and -1 from indexOf ends the loop.
     */
    private SpannableString generateSp(String string) {
        final String userAgreement = getString(R.string.user_agreement);
        final String privacyPolicy = getString(R.string.privacy_policy);

        final SpannableString spannableString = new SpannableString(string);
        int start = 0;
        int startIndex = string.indexOf(userAgreement, start);
        while (startIndex > -1) {
            start = startIndex + userAgreement.length();
            spannableString.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.setting_text5),
                            getResources().getColor(R.color.setting_text5),
                            getResources().getColor(R.color.transparent),
                            getResources().getColor(R.color.transparent)) {
                        @Override
                        public void onSpanClick(final View widget) {
                            BaseWebViewActivity.openWebActivity(VerificationCodeLoginActivity.this,
                                    "https://cdn.app.example/agreement_doc/agreement210902.html",
                                    VerificationCodeLoginActivity.this.getString(R.string.user_agreement));
                        }
                    },
                    startIndex, start,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            startIndex = string.indexOf(userAgreement, start);
        }
        // Reset so the privacy-policy scan starts from the beginning of the string.
        start = 0;
        startIndex = string.indexOf(privacyPolicy, start);
        while (startIndex > -1) {
            start = startIndex + privacyPolicy.length();
            spannableString.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.setting_text5),
                            getResources().getColor(R.color.setting_text5),
                            getResources().getColor(R.color.transparent),
                            getResources().getColor(R.color.transparent)) {
                        @Override
                        public void onSpanClick(final View widget) {
                            BaseWebViewActivity.openWebActivity(VerificationCodeLoginActivity.this,
                                    "https://cdn.app.example/agreement_doc/privacy-policy.html",
                                    VerificationCodeLoginActivity.this.getString(R.string.privacy_policy));
                        }
                    },
                    startIndex, start,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            startIndex = string.indexOf(privacyPolicy, start);
        }
        return spannableString;
    }


    /**
     * Called by CountDownManager on each tick. The null check covers a callback arriving when the
     * button field is not bound. The label shows whole seconds, so 9999 ms shows 9.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (tvGetVerificationCode != null) {
            tvGetVerificationCode.setText(getString(R.string.login_code_resend, millisUntilFinished / 1000));
        }
    }

    /**
     * Countdown over: unlock the button and restore its color and default label, the same state
     * initWidget sets when no countdown runs.
     */
    @Override
    public void onFinish() {
        if (tvGetVerificationCode != null) {
            tvGetVerificationCode.setEnabled(true);
            tvGetVerificationCode.setTextColor(getColor(R.color.login_btn_bg));
            tvGetVerificationCode.setText(R.string.login_text_tip4);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh the account in case the password screen stored a different one while this screen
        // was covered.
        if (!CountDownManager.getInstance().getAccount().isEmpty()) {
            etAccount.setText(CountDownManager.getInstance().getAccount());
        }
        // If a login finished elsewhere, leave the login flow.
        if (ClientUserManager.getInstance().isHasToken()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clear the listener before destruction so the singleton stops calling into this destroyed
        // activity.
        CountDownManager.getInstance().setCountDownListener(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Post EXIT_LOGIN_PAGE after the default back handling, as the password screen does.
        super.onBackPressed();
        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.EXIT_LOGIN_PAGE, null));
    }
}
