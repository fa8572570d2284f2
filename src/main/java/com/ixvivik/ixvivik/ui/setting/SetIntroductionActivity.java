/*
 * Lets the signed-in user edit a personal introduction and save it. initWidget prefills the field
 * from the cached current user, caps the input length and opens the keyboard. The toolbar's
 * complete button trims the text and hands it to setIntroduction. That method rejects empty text
 * and sends the rest on an IO thread. On success it writes the text into the cached user, shows a
 * toast and closes the screen; on failure it only shows a toast.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.user.User;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.utils.InputContentLengthFilter;
import com.ixvivik.ixvivik.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

// 设置个人简介
public class SetIntroductionActivity extends BaseTopBarActivity {

    /**
     * Filled in by SetIntroductionActivity_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.et_introduction)
    EditText etIntroduction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduction;
    }

    // 配置toolbar
    private void configToolbar() {
        setTitle(getResources().getString(R.string.set_introduction));

        enableDefaultLeftIconBtn();
        enableCustomRightTextBtn(R.string.complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns input made only of spaces into an empty string, which
                // setIntroduction then rejects.
                String introduction = etIntroduction.getText().toString().trim();
                setIntroduction(introduction);
            }
        });
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);

        configToolbar();

        //设置EditText最大输入个数
        etIntroduction.setFilters(new InputFilter[]{new InputContentLengthFilter(this, R.string.max_introduction_num, 255)});

        // Prefills only when a non-empty introduction is cached; otherwise the field is left as
        // laid out.
        User currentUser = ClientUserManager.getInstance().getCurrentUser();
        if (currentUser != null && currentUser.introduction != null && !currentUser.introduction.isEmpty()) {
            etIntroduction.setText(currentUser.introduction);
        }

        // 默认弹出软件盘
        etIntroduction.setFocusable(true);
        // Focus is requested so the keyboard shown by the soft input mode below has a field to
        // type into.
        etIntroduction.setFocusableInTouchMode(true);
        etIntroduction.requestFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // 设置个人简介
    private void setIntroduction(String introduction) {
        // Example: "   " trims to "", so a toast appears and no request is sent.
        if (introduction.isEmpty()) {
            ToastUtils.showInCenter(this, getString(R.string.please_input_introduction));
            return;
        }

        // The request runs on an IO thread and its callbacks run on the main thread, where the
        // toast, the cached user and finish() are touched. The subscription is handed to
        // disposeLater.
        disposeLater(UserInfoServiceWrapper.setIntroduction(introduction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseStringRespDTO -> {
                    // The cached user is changed only after the server accepts the text, so a
                    // failed request leaves the stored introduction as it was.
                    User currentUser = ClientUserManager.getInstance().getCurrentUser();
                    currentUser.introduction = introduction;
                    ClientUserManager.getInstance().modifyCurrentUserInfo(currentUser);

                    ToastUtils.showInCenter(this, getString(R.string.set_success));

                    finish();
                }, e -> {
                    // On error the screen stays open with the text intact, so the user can try
                    // again.
                    ToastUtils.showInCenter(this, e);
                }, () -> {
                }));
    }
}
