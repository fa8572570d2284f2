/*
 * Screen that lets the signed-in user replace their account with a new mobile number or email
 * address, confirmed by a verification code. One click handler checks the typed account and then
 * takes one of two paths. The code button asks the login service to send a code and starts a
 * 60-second countdown that keeps the button disabled. The confirm button sends the account and
 * code to the user-info service; on success the cached current user is updated and the screen
 * closes. Network calls run on the io scheduler, report on the main thread and are passed to
 * disposeLater; the countdown is the only state kept between clicks.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.BaseHttpResponseDTO;
import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.storage.db.user.User;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.wrapper.LoginServiceWrapper;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.utils.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SetPhoneNumberActivity extends BaseTopBarActivity {

    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.tv_get_verification_code)
    TextView tvGetVerificationCode;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;

    /**
     * Countdown for the code button; null until the first code request, replaced on each later
     * request and cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_phone_number;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);
        setTitle(getResources().getString(R.string.change_phone_or_email));
        enableDefaultLeftIconBtn();
    }


    @OnClick({R.id.btn_confirm, R.id.tv_get_verification_code})
    public void onClick(View view) {
        Resources resources = getResources();
        String account = etAccount.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_confirm:
                String vc = etVerificationCode.getText().toString().trim();
                // Checks run in order: empty account, then format (accepted if it is either a
                // mobile number or an email), then empty code; the first failing check shows its
                // toast and returns before any network call.
                if (account.isEmpty()) {
                    ToastUtils.showInCenter(this, resources.getString(R.string.login_edit_tip1));
                    return;
                } else if (!Validator.isMobile(account) && !Validator.isEmail(account)) {
                    ToastUtils.showInCenter(this, resources.getString(R.string.login_edit_tip7));
                    return;
                }
                if (vc.isEmpty()) {
                    ToastUtils.showInCenter(this, resources.getString(R.string.login_edit_tip3));
                    return;
                }
                changeAccount(account, vc);
                break;
            case R.id.tv_get_verification_code:
                if (account.isEmpty()) {
                    ToastUtils.showInCenter(this, resources.getString(R.string.login_edit_tip1));
                    return;
                } else if (!Validator.isMobile(account) && !Validator.isEmail(account)) {
                    ToastUtils.showInCenter(this, resources.getString(R.string.login_edit_tip7));
                    return;
                }

                // Disabled before the request goes out, so further taps are ignored until
                // TimeCount.onFinish enables it again.
                tvGetVerificationCode.setEnabled(false);
                tvGetVerificationCode.setTextColor(getColor(R.color.login_text_tip));
                // Cancels any earlier timer so two countdowns never write to the same label.
                if (time != null) {
                    time.cancel();
                    time = null;
                }
                // 60000 ms total with 1000 ms ticks, so the label counts down roughly from 59 to 0
                // seconds.
                time = new TimeCount(60000, 1000);
                time.start();
                getVerificationCode(account);
                break;
        }
    }


    /**
     * On success the toast only reports that the server accepted the send request; an error is
     * shown as a toast built from the Throwable, and the completion action does nothing.
     */
    private void getVerificationCode(String phoneNumberOrEmail) {
        Disposable disposable = LoginServiceWrapper.sendVerificationCode(phoneNumberOrEmail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseHttpResponseDTO>() {
                    @Override
                    public void accept(BaseHttpResponseDTO baseHttpResponseDTO) throws Exception {
                        ToastUtils.showInCenter(SetPhoneNumberActivity.this, getString(R.string.login_code_send_success));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showInCenter(SetPhoneNumberActivity.this, throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
        // The subscription is handed to the base activity's disposeLater instead of being kept in
        // a field here.
        disposeLater(disposable);
    }

    /**
     * Sends the new account together with the code; the server response body is not read, and only
     * a successful emission changes local state.
     */
    private void changeAccount(String newAccount, String vc) {
        Disposable disposable = UserInfoServiceWrapper.changeAccount(newAccount, vc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStringRespDTO>() {
                    @Override
                    public void accept(BaseStringRespDTO baseStringRespDTO) throws Exception {
                        // The cached user is changed and saved through modifyCurrentUserInfo
                        // before finish, so screens that later read ClientUserManager see the new
                        // account.
                        User user = ClientUserManager.getInstance().getCurrentUser();
                        user.account = newAccount;
                        ClientUserManager.getInstance().modifyCurrentUserInfo(user);
                        ToastUtils.showInCenter(SetPhoneNumberActivity.this, getString(R.string.set_success));
                        // Closes only on success; after an error the user stays here to correct
                        // the input.
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showInCenter(SetPhoneNumberActivity.this, throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
        disposeLater(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the views once the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Inner (non-static) class so its callbacks can reach tvGetVerificationCode and the activity's
     * getString and getColor.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 59400 ms left shows 59.
            tvGetVerificationCode.setText(getString(R.string.login_code_resend, (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Restores the enabled state, the active colour and the original label that the click
            // handler changed.
            tvGetVerificationCode.setEnabled(true);
            tvGetVerificationCode.setTextColor(getColor(R.color.login_btn_bg));
            tvGetVerificationCode.setText(R.string.login_text_tip4);
        }
    }
}
