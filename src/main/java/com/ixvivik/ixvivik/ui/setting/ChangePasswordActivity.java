/*
 * A password-reset screen where the user enters an account (a mobile number or an email address),
 * a verification code, and a new password typed twice. Every click on the bound views goes through
 * onClick. The code button validates the account, locks itself behind a 60-second countdown and
 * requests a code. The confirm button validates all fields, hashes the password and submits it,
 * closing the screen on success. The countdown lives in the shared field time, which is cancelled
 * when a new code is requested or when the activity is destroyed.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.utils.EncryptUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.utils.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChangePasswordActivity extends BaseTopBarActivity {

    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_visibility)
    ImageView ivVisibility;
    @BindView(R.id.et_password_again)
    EditText etPasswordAgain;
    @BindView(R.id.iv_visibility_again)
    ImageView ivVisibilityAgain;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.tv_get_verification_code)
    TextView tvGetVerificationCode;

    /**
     * The countdown that is currently running, if any. It is replaced each time a code is
     * requested and cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Each flag starts false and flips on every tap of its eye icon; true selects the plain-text
     * transformation for its field.
     */
    private boolean isShowPassword = false;
    private boolean isShowPasswordAgain = false;

    private void configToolbar() {
        setTitle(getResources().getString(R.string.change_password));
        enableDefaultLeftIconBtn();
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);
        configToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    /**
     * One handler serves all four clickable views, and the view id picks the branch.
     */
    @OnClick({R.id.btn_confirm, R.id.iv_visibility, R.id.iv_visibility_again, R.id.tv_get_verification_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Every value is trimmed, so input made only of whitespace counts as empty, and
                // leading or trailing spaces never become part of the password.
                String account = etAccount.getText().toString().trim();
                String verificationCode = etVerificationCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                String passwordAgain = etPasswordAgain.getText().toString().trim();

                // Checks run in a fixed order and the first failure shows a toast and returns, so
                // the user sees one message at a time. The account must pass either the mobile
                // check or the email check.
                if (account.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip1));
                    return;
                } else if (!Validator.isMobile(account) && !Validator.isEmail(account)) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip7));
                    return;
                }

                if (verificationCode.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip3));
                    return;
                }
                if (password.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip5));
                    return;
                }
                if (passwordAgain.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.input_password_again));
                    return;
                }
                // The match check comes before the strength check, so a mismatched pair reports
                // the mismatch even when both entries are also too weak.
                if (!password.equals(passwordAgain)) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.set_password_tip2));
                    return;
                }
                if (!Validator.isPassword(password)) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.set_password_tip));
                    return;
                }

                // Only the output of EncryptUtils.encryptMD5 is passed on; the typed password text
                // is not sent to setPassword.
                setPassword(account, verificationCode, EncryptUtils.encryptMD5(password));
                break;
            case R.id.iv_visibility:
                isShowPassword = !isShowPassword;
                if (isShowPassword) {
                    // HideReturnsTransformationMethod shows the characters as typed, and
                    // PasswordTransformationMethod masks them again.
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // The icon's selected state mirrors the flag so its look can follow visibility.
                ivVisibility.setSelected(isShowPassword);
                // Moves the cursor to the end of the text after the transformation is swapped.
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
            case R.id.iv_visibility_again:
                isShowPasswordAgain = !isShowPasswordAgain;
                if (isShowPasswordAgain) {
                    etPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                ivVisibilityAgain.setSelected(isShowPasswordAgain);
                etPasswordAgain.setSelection(etPasswordAgain.getText().toString().length());
                break;
            case R.id.tv_get_verification_code:
                // Reuses the account variable declared in the confirm branch, since every case
                // shares the switch's scope.
                account = etAccount.getText().toString().trim();
                if (account.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip1));
                    return;
                } else if (!Validator.isMobile(account) && !Validator.isEmail(account)) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip7));
                    return;
                }

                // The button is disabled before the request is sent and is re-enabled only by
                // TimeCount.onFinish, so it stays locked for the full 60 seconds even if the
                // request fails.
                tvGetVerificationCode.setEnabled(false);
                tvGetVerificationCode.setTextColor(getColor(R.color.login_text_tip));

                // Cancels any earlier countdown so that two timers never write to the same label.
                if (time != null) {
                    time.cancel();
                    time = null;
                }
                // Runs for 60000 ms in total and ticks every 1000 ms.
                time = new TimeCount(60000, 1000);
                time.start();

                getVerificationCode(account);
                break;
        }
    }

    /**
     * Submits the reset off the main thread and handles the result on it. Success shows a toast
     * and closes the screen, an error shows the throwable as a toast, and completion does nothing.
     * The subscription is handed to disposeLater.
     */
    private void setPassword(String account, String verificationCode, String encryptPassword) {
        disposeLater(UserInfoServiceWrapper.setPassword(account, verificationCode, encryptPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            ToastUtils.showInCenter(ChangePasswordActivity.this, getString(R.string.set_success));
                            finish();
                        },
                        throwable -> {
                            ToastUtils.showInCenter(ChangePasswordActivity.this, throwable);
                        },
                        () -> {
                        }
                ));
    }

    /**
     * Requests a code for the account with the same threading as setPassword. Success and failure
     * each only show a toast, and the countdown already started in onClick continues either way.
     */
    private void getVerificationCode(String account) {
        disposeLater(UserInfoServiceWrapper.setPasswordSendCode(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            ToastUtils.showInCenter(ChangePasswordActivity.this, getString(R.string.login_code_send_success));
                        },
                        throwable -> {
                            ToastUtils.showInCenter(ChangePasswordActivity.this, throwable);
                        },
                        () -> {
                        }
                ));
    }

    /**
     * An inner (non-static) class, so it can reach the activity's views and getString.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisInFuture) {
            // The remaining time is shown in whole seconds through integer division; for example,
            // 45500 ms remaining gives 45.
            tvGetVerificationCode.setText(getString(R.string.login_code_resend, millisInFuture / 1000));
        }

        @Override
        public void onFinish() {
            // Restores the button's enabled state, colour and label once the 60 seconds have
            // passed.
            tvGetVerificationCode.setEnabled(true);
            tvGetVerificationCode.setTextColor(getColor(R.color.login_btn_bg));
            tvGetVerificationCode.setText(R.string.login_text_tip4);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from updating the views after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
    }
}
