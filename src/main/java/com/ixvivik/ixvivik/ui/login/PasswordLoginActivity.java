/*
 * Password sign-in screen with account and password fields, a show/hide toggle for the password,
 * and a terms line whose user-agreement and privacy-policy phrases open web pages. It also offers
 * buttons to go back, reset the password, switch screens or send an OpenSDK authorization request.
 * The account text is shared with the verification-code screen through the CountDownManager
 * singleton: it prefills the field at start and is written back on every click. Login is handed to
 * ClientUserManager. onResume closes the screen once that manager reports a token, and leaving by
 * back posts an EXIT_LOGIN_PAGE event.
 */
package com.ixvivik.ixvivik.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.CountDownManager;
import com.ixvivik.ixvivik.ui.base.BaseActivity;
import com.ixvivik.ixvivik.ui.base.BaseWebViewActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.setting.ForgotPasswordActivity;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.utils.Validator;
import com.ixvivik.ixvivik.views.QMUITouchableSpan;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 密码登录
 */
public class PasswordLoginActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.et_account)
    EditText etAccount;

    @BindView(R.id.et_password)
    EditText etPassword;

    @BindView(R.id.iv_visibility)
    ImageView ivVisibility;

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


    /**
     * Whether the password shows as plain text; it starts false, so the field begins masked and
     * the eye icon unselected.
     */
    private boolean isShowPassword = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_login;
    }

    @Override
    protected void initWidget(final Bundle savedInstanceState) {
        ImmerseModeUtils.closeStatusBarDarkMode(this);

        // Match the icon's selected state to the initial masked state.
        ivVisibility.setSelected(isShowPassword);
        // LinkMovementMethod lets the clickable spans built by generateSp receive taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(generateSp(getString(R.string.sign_in_to_agree_and_user_agreement)));
        // Prefill with the account last stored in CountDownManager, such as one typed on the
        // verification-code screen; an empty stored value leaves the field as the layout defines
        // it.
        if (!CountDownManager.getInstance().getAccount().isEmpty()) {
            etAccount.setText(CountDownManager.getInstance().getAccount());
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_forgot_password, R.id.iv_visibility, R.id.iv_wechat, R.id.btn_login, R.id.tv_switch})
    public void onClick(final View view) {
        // Every click, including back, first saves a non-blank trimmed account so the other login
        // screen can reuse it; a blank field leaves the stored account unchanged.
        String account = etAccount.getText().toString().trim();
        if (!account.isEmpty()) {
            CountDownManager.getInstance().setAccount(account);
        }
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_forgot_password:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.iv_visibility:
                isShowPassword = !isShowPassword;
                if (isShowPassword) {
                    // HideReturnsTransformationMethod shows the characters, and
                    // PasswordTransformationMethod masks them again.
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                ivVisibility.setSelected(isShowPassword);
                // Put the cursor back at the end of the text after the transformation change.
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
            case R.id.iv_wechat:
                // Builds an authorization request with the userinfo scope and passes it to the
                // shared API object obtained from App; nothing here waits for a reply.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                App.getWxApi().sendReq(req);
                break;
            case R.id.btn_login:
                // Checks run in order: empty account, then mobile-or-email format, then empty
                // password. Each failure shows a centered toast and returns without calling login.
                account = etAccount.getText().toString().trim();
                final String password = etPassword.getText().toString().trim();

                if (account.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip1));
                    return;
                } else if (!((Validator.isMobile(account)) || Validator.isEmail(account))) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip7));
                    return;
                }

                if (password.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip2));
                    return;
                }
                // This screen does not wait for the result; onResume finishes it once
                // ClientUserManager reports a token.
                ClientUserManager.getInstance().loginWithPassword(this,account, password);
                break;
            case R.id.tv_switch:
                // Returns to the screen that opened this one; the verification-code screen opens
                // it through its own tv_switch.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Turns each occurrence of the user-agreement and privacy-policy strings in the text into a
     * tappable span that opens the matching web page, titled with that string. For example, with
     * "User Agreement" found at index 9, the span covers 9 to 23 and the search resumes at 23.
     * indexOf returning -1 ends each loop.
     */
    private SpannableString generateSp(String string) {
        final String userAgreement = getString(R.string.user_agreement);
        final String privacyPolicy = getString(R.string.privacy_policy);

        final SpannableString spannableString = new SpannableString(string);
        int start = 0;
        int startIndex = string.indexOf(userAgreement, start);
        while (startIndex > -1) {
            start = startIndex + userAgreement.length();
            // The first two colors passed are setting_text5 and the last two are transparent.
            spannableString.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.setting_text5),
                            getResources().getColor(R.color.setting_text5),
                            getResources().getColor(R.color.transparent),
                            getResources().getColor(R.color.transparent)) {
                        @Override
                        public void onSpanClick(final View widget) {
                            BaseWebViewActivity.openWebActivity(PasswordLoginActivity.this,
                                    "https://cdn.app.example/agreement_doc/agreement210902.html",
                                    PasswordLoginActivity.this.getString(R.string.user_agreement));
                        }
                    },
                    startIndex, start,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            startIndex = string.indexOf(userAgreement, start);
        }
        // Reset start so the privacy-policy scan covers the whole string, separately from the
        // first loop.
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
                            BaseWebViewActivity.openWebActivity(PasswordLoginActivity.this,
                                    "https://cdn.app.example/agreement_doc/privacy-policy.html",
                                    PasswordLoginActivity.this.getString(R.string.privacy_policy));
                        }
                    },
                    startIndex, start,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            startIndex = string.indexOf(privacyPolicy, start);
        }
        return spannableString;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a login finished while this screen was covered, close it on return.
        if (ClientUserManager.getInstance().isHasToken()) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // The event is posted after the default back handling, so subscribers learn that the login
        // page was left with back.
        super.onBackPressed();
        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.EXIT_LOGIN_PAGE, null));
    }
}
