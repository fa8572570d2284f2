/*
 * Resets a password for a phone-or-email account using a verification code. Requesting a code
 * first checks the account, then disables the request button and starts a 60-second countdown that
 * relabels it each second and re-enables it at the end. Confirming checks every field, requires
 * the two password entries to match, and sends the account, the code and the hashed password. Both
 * eye icons switch their field between masked and plain text. The countdown is cancelled when the
 * activity is destroyed.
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
import com.ixvivik.ixvivik.ui.base.BaseActivity;
import com.ixvivik.ixvivik.utils.EncryptUtils;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.utils.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ForgotPasswordActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.tv_get_verification_code)
    TextView tvGetVerificationCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_visibility)
    ImageView ivVisibility;
    @BindView(R.id.et_password_again)
    EditText etPasswordAgain;
    @BindView(R.id.iv_visibility_again)
    ImageView ivVisibilityAgain;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;

    /**
     * True while the first password field shows plain text; the second flag does the same for the
     * repeat field.
     */
    private boolean isShowPassword = false;
    private boolean isShowPasswordAgain = false;
    /**
     * The running countdown, or null; only one runs at a time.
     */
    private TimeCount time;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.page_bg3);
        ImmerseModeUtils.closeStatusBarDarkMode(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_visibility, R.id.iv_visibility_again, R.id.tv_get_verification_code, R.id.btn_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_visibility:
                isShowPassword = !isShowPassword;
                if (isShowPassword){
                    // Shows the raw text; the else branch masks it again.
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // The selected state lets the icon reflect whether the text is visible.
                ivVisibility.setSelected(isShowPassword);
                // Changing the transformation moves the cursor, so it is put back at the end of
                // the text.
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
            case R.id.iv_visibility_again:
                isShowPasswordAgain = !isShowPasswordAgain;
                if (isShowPasswordAgain){
                    etPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    etPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                ivVisibilityAgain.setSelected(isShowPasswordAgain);
                etPasswordAgain.setSelection(etPasswordAgain.getText().toString().length());
                break;
            case R.id.tv_get_verification_code:
                String phone = etAccount.getText().toString().trim();
                if (phone.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip1));
                    return;
                } else if (!Validator.isMobile(phone) && !Validator.isEmail(phone)) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip7));
                    return;
                }

                // The button stays disabled until the countdown finishes, even if the code request
                // fails.
                tvGetVerificationCode.setEnabled(false);
                tvGetVerificationCode.setTextColor(getColor(R.color.login_text_tip));
                // A countdown that is still running is stopped first, so two timers never write to
                // the same label.
                if (time != null) {
                    time.cancel();
                    time = null;
                }

                // 60 000 ms with a tick each 1000 ms gives labels counting down from about 60
                // seconds.
                time = new TimeCount(60*1000, 1000);
                time.start();
                getVerificationCode(phone);
                break;
            case R.id.btn_confirm:
                String password = etPassword.getText().toString().trim();
                String passwordAgain = etPasswordAgain.getText().toString().trim();
                String account = etAccount.getText().toString().trim();
                String code = etVerificationCode.getText().toString().trim();

                // Checks run in order: account present, valid mobile number or email, code, both
                // passwords, then equality. The two entries are compared after trimming.
                if (account.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip1));
                    return;
                } else if (!Validator.isMobile(account) && !Validator.isEmail(account)) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip7));
                    return;
                } else if (code.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip3));
                    return;
                } else if (password.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip5));
                    return;
                } else if (passwordAgain.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.input_password_again));
                    return;
                } else if (!password.equals(passwordAgain)) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.set_password_tip2));
                    return;
                }
                // Only the result of EncryptUtils.encryptMD5 is sent, not the typed password.
                setPassword(account, code, EncryptUtils.encryptMD5(password));
                break;
            default:
                break;
        }
    }

    /**
     * Inner, not static, because it updates the activity's request button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59 400 ms remaining shows as 59.
            tvGetVerificationCode.setText(getString(R.string.login_code_resend, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Restores the enabled state, color and label that were changed when the code was
            // requested.
            tvGetVerificationCode.setEnabled(true);
            tvGetVerificationCode.setTextColor(getColor(R.color.login_btn_bg));
            tvGetVerificationCode.setText(R.string.login_text_tip4);
        }
    }

    private void getVerificationCode(String account) {
        disposeLater(UserInfoServiceWrapper.setPasswordSendCode(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    ToastUtils.showInCenter(this, getString(R.string.login_code_send_success));
                }, e -> {
                    ToastUtils.showInCenter(this, e);
                }, () -> {})
        );
    }

    private void setPassword(String account, String code, String password) {
        disposeLater(UserInfoServiceWrapper.setPassword(account, code, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // On success the screen closes; on error a toast is shown and the form stays
                    // open.
                    ToastUtils.showInCenter(this, getString(R.string.set_success));
                    finish();
                }, e -> {
                    ToastUtils.showInCenter(this, e);
                }, () -> {})
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops further ticks from updating views after the activity is gone.
        if (time != null) {
            time.cancel();
        }
    }
}
