/*
 * Lets the signed-in user change their nickname. initWidget prefills the field from the cached
 * current user, limits input length and opens the keyboard. The toolbar's complete button trims
 * the text and passes it to setNickname. The clear icon empties the field through onClick.
 * setNickname rejects empty text and sends the rest on an IO thread. On success it updates the
 * cached user, toasts and finishes; on error it only toasts.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.user.User;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.utils.InputContentLengthFilter;
import com.ixvivik.ixvivik.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

// 设置昵称
public class SetNicknameActivity extends BaseTopBarActivity {

    @BindView(R.id.et_nickname)
    EditText etNickname;
    /**
     * Clear icon whose clicks reach onClick through SetNicknameActivity_ViewBinding.
     */
    @BindView(R.id.iv_clear)
    ImageView ivClear;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_nickname;
    }

    // 配置toolbar
    private void configToolbar() {
        setTitle(getResources().getString(R.string.set_nickname));

        enableDefaultLeftIconBtn();
        enableCustomRightTextBtn(R.string.complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an all-space nickname empty, so setNickname refuses it.
                String nickname = etNickname.getText().toString().trim();
                setNickname(nickname);
            }
        });
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);

        configToolbar();

        //设置EditText最大输入个数
        etNickname.setFilters(new InputFilter[]{new InputContentLengthFilter(SetNicknameActivity.this, R.string.max_nickname_num, 50)});

        // Prefills only when a non-empty nickname is cached; otherwise the field keeps its layout
        // state.
        User currentUser = ClientUserManager.getInstance().getCurrentUser();
        if (currentUser != null && currentUser.nickName != null && !currentUser.nickName.isEmpty()) {
            etNickname.setText(currentUser.nickName);
        }

        // 默认弹出软件盘
        etNickname.setFocusable(true);
        // Focus is taken so the always-visible keyboard set below types into this field.
        etNickname.setFocusableInTouchMode(true);
        etNickname.requestFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // 设置昵称
    private void setNickname(String nickname) {
        // Example: "  " trims to "", so the please-input toast shows and nothing is sent.
        if (nickname.isEmpty()) {
            ToastUtils.showInCenter(this, getString(R.string.please_input_nickname));
            return;
        }

        // The network call runs on an IO thread and the callbacks run on the main thread, where UI
        // and the cached user are updated. The subscription goes to disposeLater.
        disposeLater(UserInfoServiceWrapper.setNickname(nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseStringRespDTO -> {
                    // The local user is updated only after the server accepts, so the cached
                    // nickname never runs ahead of the server.
                    User currentUser = ClientUserManager.getInstance().getCurrentUser();
                    currentUser.nickName = nickname;
                    ClientUserManager.getInstance().modifyCurrentUserInfo(currentUser);

                    ToastUtils.showInCenter(this, getString(R.string.set_success));

                    finish();
                }, e -> {
                    // On failure the activity stays open and keeps the typed text.
                    ToastUtils.showInCenter(this, e);
                }, () -> {
                }));
    }

    @OnClick(R.id.iv_clear)
    public void onClick(View v) {
        // The switch is keyed on the view id, so one handler can serve more clickable views.
        switch (v.getId()) {
            case R.id.iv_clear: // 点击叉叉清空全部文字
                // Setting an empty string removes all typed text at once.
                etNickname.setText("");
                break;

            default:
                break;
        }
    }
}
