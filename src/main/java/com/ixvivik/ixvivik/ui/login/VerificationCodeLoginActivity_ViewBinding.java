/*
 * ButterKnife binding for VerificationCodeLoginActivity. It finds nine views by ID and stores them
 * in the activity's fields, and it sends clicks on six of them (back, get code, switch, login,
 * forgot password and iv_wechat) to the activity's single onClick. Those six views are also kept
 * in this object, so unbind can detach their listeners after the activity's fields are cleared. A
 * lookup throws if a required view is absent from the layout.
 */
package com.ixvivik.ixvivik.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class VerificationCodeLoginActivity_ViewBinding implements Unbinder {
    private VerificationCodeLoginActivity target;

    /**
     * These references are separate from the target's fields because unbind nulls those fields
     * first and still needs the views to remove their listeners.
     */
    private View ivBackView;
    private View tvGetVerificationCodeView;
    private View tvSwitchView;
    private View btnLoginView;
    private View tvForgotPasswordView;
    private View ivWechatView;

    public VerificationCodeLoginActivity_ViewBinding(final VerificationCodeLoginActivity target) {
        // Uses the window's decor view as the root, so any view in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public VerificationCodeLoginActivity_ViewBinding(final VerificationCodeLoginActivity target, View source) {
        this.target = target;

        View view;
        // Lookup and type cast are split because the untyped view is also needed to attach the
        // listener. The description string names both the field and the method for the error
        // message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener suppresses a click that follows another in quick succession,
        // so a fast double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six views call the same onClick, which must branch on the view's ID.
                target.onClick(v);
            }
        });
        // The input fields get no listener, so a single typed lookup is enough.
        target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
        target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'tvGetVerificationCode' and method 'onClick'");
        target.tvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'tvGetVerificationCode'", TextView.class);
        tvGetVerificationCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tv_agreement is bound as a field only; its clicks are not routed through this binding.
        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_switch, "field 'tvSwitch' and method 'onClick'");
        target.tvSwitch = Utils.castView(view, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
        tvSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", TextView.class);
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forgot_password, "field 'tvForgotPassword' and method 'onClick'");
        target.tvForgotPassword = Utils.castView(view, R.id.tv_forgot_password, "field 'tvForgotPassword'", TextView.class);
        tvForgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_wechat, "field 'ivWechat' and method 'onClick'");
        target.ivWechat = Utils.castView(view, R.id.iv_wechat, "field 'ivWechat'", ImageView.class);
        ivWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        VerificationCodeLoginActivity target = this.target;
        // The target is nulled on the first unbind, so a repeated call throws instead of clearing
        // a released activity twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.etAccount = null;
        target.etVerificationCode = null;
        target.tvGetVerificationCode = null;
        target.tvAgreement = null;
        target.tvSwitch = null;
        target.btnLogin = null;
        target.tvForgotPassword = null;
        target.ivWechat = null;

        // Removing each listener drops the inner listener objects, which hold the activity as
        // their target.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvGetVerificationCodeView.setOnClickListener(null);
        tvGetVerificationCodeView = null;
        tvSwitchView.setOnClickListener(null);
        tvSwitchView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        tvForgotPasswordView.setOnClickListener(null);
        tvForgotPasswordView = null;
        ivWechatView.setOnClickListener(null);
        ivWechatView = null;
    }
}
