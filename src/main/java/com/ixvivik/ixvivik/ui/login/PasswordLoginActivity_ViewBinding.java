/*
 * Binds PasswordLoginActivity's annotated fields to views in its layout and routes clicks on six
 * of them to the activity's single onClick method. The constructor looks up each required view,
 * casts it into the matching field and, where a click handler is needed, installs a debouncing
 * listener that forwards to target.onClick. It also keeps that view in a field of its own. unbind
 * reverses this exactly once: it nulls the activity's fields and removes every listener, and a
 * second call throws.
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

public class PasswordLoginActivity_ViewBinding implements Unbinder {

    /**
     * Activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
     */
    private PasswordLoginActivity target;

    /**
     * The view fields here are held only so unbind can clear the listeners set on them.
     */
    private View ivBackView;

    private View ivVisibilityView;
    private View tvSwitchView;
    private View btnLoginView;
    private View tvForgotPasswordView;
    private View ivWechatView;

    public PasswordLoginActivity_ViewBinding(final PasswordLoginActivity target) {
        // Searches for the ids from the window's decor view, so the whole activity layout is
        // covered.
        this(target, target.getWindow().getDecorView());
    }

    public PasswordLoginActivity_ViewBinding(final PasswordLoginActivity target, final View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // first, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClick(v);
            }
        });
        // These fields get no click listener, so they are looked up and cast in one step.
        target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility' and method 'onClick'");
        target.ivVisibility = Utils.castView(view, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
        ivVisibilityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClick(v);
            }
        });
        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_switch, "field 'tvSwitch' and method 'onClick'");
        target.tvSwitch = Utils.castView(view, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
        tvSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", TextView.class);
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forgot_password, "field 'tvForgotPassword' and method 'onClick'");
        target.tvForgotPassword = Utils.castView(view, R.id.tv_forgot_password, "field 'tvForgotPassword'", TextView.class);
        tvForgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_wechat, "field 'ivWechat' and method 'onClick'");
        target.ivWechat = Utils.castView(view, R.id.iv_wechat, "field 'ivWechat'", ImageView.class);
        ivWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copy to a local before clearing, so the fields below can still be reached through it.
        PasswordLoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Null the activity's view fields so they do not keep the old views alive.
        target.ivBack = null;
        target.etAccount = null;
        target.etPassword = null;
        target.ivVisibility = null;
        target.tvAgreement = null;
        target.tvSwitch = null;
        target.btnLogin = null;
        target.tvForgotPassword = null;
        target.ivWechat = null;

        // Detach the listeners, which capture target, so the views stop pointing back at the
        // activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivVisibilityView.setOnClickListener(null);
        ivVisibilityView = null;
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
