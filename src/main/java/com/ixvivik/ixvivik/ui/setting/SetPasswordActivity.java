/*
 * Lets the user set a new password by typing it twice. The confirm button checks, in order, that
 * both fields are non-empty, that they match and that Validator accepts the password. It shows one
 * toast and stops at the first failure; only when every check passes does it pass the MD5 hash of
 * the password to setPassword. Each eye icon flips its own flag and switches its field between
 * masked and plain text. setPassword sends the hash on an IO thread. On success it sets isPwdEmpty
 * to 1 on the cached user, toasts and finishes.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.user.User;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.utils.EncryptUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.utils.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

// 设置密码
public class SetPasswordActivity extends BaseTopBarActivity {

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
    /**
     * Confirm control whose clicks are routed to onClick by SetPasswordActivity_ViewBinding.
     */
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;

    /**
     * Each flag tracks one field, so the two fields can be shown or hidden separately. Both start
     * false, so the first tap switches to plain text.
     */
    private boolean isShowPassword = false; // 显示密码
    private boolean isShowPasswordAgain = false; // 显示确认密码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    // 配置toolbar
    private void configToolbar() {
        setTitle(getResources().getString(R.string.set_password));

        enableDefaultLeftIconBtn();
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);

        configToolbar();
    }

    @OnClick({R.id.btn_confirm, R.id.iv_visibility, R.id.iv_visibility_again})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: // 完成
                // Both values are trimmed, so leading and trailing spaces are never compared,
                // validated or hashed.
                String password = etPassword.getText().toString().trim();
                String passwordAgain = etPasswordAgain.getText().toString().trim();
                // The empty checks come first, so each field gets its own prompt before any
                // comparison.
                if (password.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.login_edit_tip5));
                    return;
                }
                if (passwordAgain.isEmpty()) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.input_password_again));
                    return;
                }
                // Equality is checked before Validator, so a mismatched pair shows the mismatch
                // message even if neither value would pass validation.
                if (!password.equals(passwordAgain)) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.set_password_tip2));
                    return;
                }
                if (!Validator.isPassword(password)) {
                    ToastUtils.showInCenter(this, getResources().getString(R.string.set_password_tip));
                    return;
                }
                // Only the MD5 hash is sent on. The plain text stays only in the two EditTexts.
                setPassword(EncryptUtils.encryptMD5(password));
                break;

            case R.id.iv_visibility: // 切换为显示/隐藏密码样式
                // Example: the first tap sets isShowPassword to true, installs
                // HideReturnsTransformationMethod so the characters appear and marks the icon
                // selected. A second tap restores PasswordTransformationMethod.
                isShowPassword = !isShowPassword;
                if (isShowPassword) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                ivVisibility.setSelected(isShowPassword);
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                etPassword.setSelection(etPassword.getText().toString().length());
                break;

            case R.id.iv_visibility_again: // 切换为显示/隐藏密码样式
                // Same toggle for the confirmation field, driven by its own flag.
                isShowPasswordAgain = !isShowPasswordAgain;
                if (isShowPasswordAgain) {
                    etPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                ivVisibilityAgain.setSelected(isShowPasswordAgain);
                etPasswordAgain.setSelection(etPasswordAgain.getText().toString().length());
                break;
        }
    }

    // 设置密码
    private void setPassword(String password) {

        // The request runs on an IO thread and its callbacks run on the main thread. The
        // subscription is handed to disposeLater.
        disposeLater(UserInfoServiceWrapper.setPassword(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseStringRespDTO -> {
                    // The cached user is changed only after the server accepts the new password.
                    User currentUser = ClientUserManager.getInstance().getCurrentUser();
                    currentUser.isPwdEmpty = 1;
                    ClientUserManager.getInstance().modifyCurrentUserInfo(currentUser);

                    ToastUtils.showInCenter(this, getString(R.string.set_success));

                    finish();
                }, e -> {
                    // On error the screen stays open, so both fields keep their text for another
                    // try.
                    ToastUtils.showInCenter(this, e);
                }, () -> {
                }));
    }
}
