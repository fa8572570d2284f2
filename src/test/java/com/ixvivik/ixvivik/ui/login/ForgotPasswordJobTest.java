/*
 * Runs the forgot-password flow against a stub backend shared by the whole class. A user is
 * created with an old password, the code login screen is opened from Home, and the test follows
 * its link to ForgotPasswordActivity. There it requests a code and types the one the server last
 * issued for the account. A mismatched password pair is refused and the screen stays open. A
 * matching pair closes the screen, and a direct password login with the MD5 of the new password
 * must return a token.
 */
package com.ixvivik.ixvivik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.network.http.wrapper.LoginServiceWrapper;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.setting.ForgotPasswordActivity;
import com.ixvivik.ixvivik.utils.EncryptUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** From the login screen, a forgotten password is reset with a code. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {
    /**
     * The server account, the typed account and the code lookup all use this value, so they must
     * stay equal.
     */
    private static final String ACCOUNT = "13800000006";
    private static final BackendServer server = new BackendServer();

    /**
     * The server is a static field held by a class rule, so one instance serves every test in the
     * class.
     */
    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /**
     * Sets the field's text in one step, which is enough for views that read the text when a
     * button is tapped.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void forgottenPasswordIsReset() {
        server.createUser(ACCOUNT, "old123");
        MainActivity main = AppTestSupport.startToMain();
        Activity login = LoginJobs.openLogin(main).get();
        LoginJobs.tap(login, R.id.tv_forgot_password);
        Activity forgot = AppTestSupport.follow(login, ForgotPasswordActivity.class);

        type(forgot, R.id.et_account, ACCOUNT);
        LoginJobs.tap(forgot, R.id.tv_get_verification_code);
        // The code request is asynchronous, so the test polls for the toast instead of asserting
        // right after the tap.
        AppTestSupport.waitUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        TextView getCode = forgot.findViewById(R.id.tv_get_verification_code);
        assertFalse(getCode.isEnabled());
        // Either 60 or 59 is accepted, because the countdown may already have ticked once before
        // this check.
        assertTrue(getCode.getText().toString().matches("(59|60)秒后重新发送"));
        // Uses the code the stub server issued, so the reset only passes if the app sent the code
        // request for this account.
        type(forgot, R.id.et_verification_code, server.lastCode(ACCOUNT));

        // the two passwords differ: nothing is sent
        type(forgot, R.id.et_password, "new456");
        type(forgot, R.id.et_password_again, "new465");
        LoginJobs.tap(forgot, R.id.btn_confirm);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Still open means the mismatch stopped the flow before anything was sent.
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.et_password_again, "new456");
        LoginJobs.tap(forgot, R.id.btn_confirm);
        // A successful reset finishes the screen; waiting on that covers the network round trip.
        AppTestSupport.waitUntil("reset", () -> forgot.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // the server now takes the new password (as the app hashes it)
        String token = LoginServiceWrapper.passwordLogin(ACCOUNT, EncryptUtils.encryptMD5("new456"))
                .blockingFirst().getUserInfo().getToken();
        // An empty token would mean the server did not accept the new hash.
        assertFalse(token.isEmpty());
    }
}
