package com.ixvivik.ixvivik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import stubs.backend.BackendServer;

/** The album tab asks a guest to log in; the user switches to the password login. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginJobTest {
    private static final String ACCOUNT = "13800000004";
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void passwordLoginOpensTheAlbumTab() {
        server.createUser(ACCOUNT, "secret1");
        MainActivity main = AppTestSupport.startToMain();
        ActivityController<VerificationCodeLoginActivity> code = LoginJobs.openLogin(main);
        Activity codeLogin = code.get();

        // the account typed on the code screen carries over; the switch link goes back and forth
        ((EditText) codeLogin.findViewById(R.id.et_account)).setText(ACCOUNT);
        LoginJobs.tap(codeLogin, R.id.tv_switch);
        Activity back = AppTestSupport.follow(codeLogin, PasswordLoginActivity.class);
        LoginJobs.tap(back, R.id.tv_switch);
        assertTrue(back.isFinishing());
        LoginJobs.tap(codeLogin, R.id.tv_switch);
        Activity login = AppTestSupport.follow(codeLogin, PasswordLoginActivity.class);
        assertEquals(ACCOUNT, ((EditText) login.findViewById(R.id.et_account)).getText().toString());

        // the eye shows the password, a second tap masks it again
        EditText password = login.findViewById(R.id.et_password);
        LoginJobs.tap(login, R.id.iv_visibility);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(login.findViewById(R.id.iv_visibility).isSelected());
        LoginJobs.tap(login, R.id.iv_visibility);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // a wrong password: the server's message, still signed out
        password.setText("secret2");
        LoginJobs.tap(login, R.id.btn_login);
        AppTestSupport.waitUntil("wrong password", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ClientUserManager.getInstance().isHasToken());

        // the server holds the MD5 of "secret1": the login goes through only if the app sends that hash
        password.setText("secret1");
        LoginJobs.tap(login, R.id.btn_login);
        AppTestSupport.waitUntil("login", () -> login.isFinishing());
        assertEquals(ACCOUNT, ClientUserManager.getInstance().getCurrentUser().account);
        code.pause().resume();
        assertTrue(codeLogin.isFinishing());
        // now the album tab opens
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(3);
        assertEquals(main.getResources().getStringArray(R.array.main_tab_name)[2], tabs.getCurrentTabTag());
    }
}
