/*
 * Sets and then changes a password for a user who signed up by code, checked through real password
 * logins. A guest's gear leads to the code login. The test waits for the server to record a code
 * for the account, then types it to sign up. In Settings the password row opens the set screen.
 * Mismatched passwords are refused with a toast and the screen stays open. A matching pair closes
 * it and allows a login. The same row then opens the change screen, which requests a new code and
 * shows a 60 s resend label. A matching new pair closes it. After that the new password logs in
 * and the old one fails with error code 117.
 */
package com.ixvivik.ixvivik.ui.setting;

import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.textOf;
import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.tap;
import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.exception.ServiceApiException;
import com.ixvivik.ixvivik.network.http.wrapper.LoginServiceWrapper;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.utils.EncryptUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * A user who signed up by code sets a first password in Settings (passwords that differ
 * are refused); later the same row changes it with a code sent to the account.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {
    /**
     * The phone account created by sign-up here and used for every login check below.
     */
    private static final String ACCOUNT = "13800000031";
    private static final BackendServer server = new BackendServer();

    /**
     * The class rule keeps one server running for the test, so codes and passwords set on it
     * persist between steps.
     */
    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /** The server's answer to a password login: 0 or its error code. */
    private static int login(String password) {
        // The password is MD5-hashed before sending, as the app sends it. blockingFirst waits for
        // the server's answer.
        try {
            LoginServiceWrapper.passwordLogin(ACCOUNT, EncryptUtils.encryptMD5(password)).blockingFirst();
            return 0;
        } catch (ServiceApiException e) {
            // Only ServiceApiException becomes a return value; any other failure propagates and
            // fails the test.
            return e.mErrorCode;
        }
    }

    @Test
    public void setsAFirstPasswordThenChangesItByCode() {
        MainActivity main = SettingJobSupport.start();
        // a guest's gear leads to the code login, where the account comes into being
        SettingJobSupport.tapGear(main);
        // The tap on the gear must start the code login screen while no one is signed in.
        VerificationCodeLoginActivity signUp = AppTestSupport.follow(main, VerificationCodeLoginActivity.class);
        type(signUp, R.id.et_account, ACCOUNT);
        tap(signUp, R.id.tv_get_verification_code);
        // The code appears on the server only after the request arrives, so the test polls for it
        // before typing it.
        AppTestSupport.waitUntil("code sent", () -> server.lastCode(ACCOUNT) != null);
        type(signUp, R.id.et_verification_code, server.lastCode(ACCOUNT));
        tap(signUp, R.id.btn_login);
        // A finished login screen marks the sign-up as complete.
        AppTestSupport.waitUntil("signed up", signUp::isFinishing);

        SettingActivity settings = SettingJobSupport.openSettings(main);
        tap(settings, R.id.ll_password_manager);
        SetPasswordActivity set = AppTestSupport.follow(settings, SetPasswordActivity.class);
        type(set, R.id.et_password, "abc123");
        type(set, R.id.et_password_again, "abc124");
        tap(set, R.id.btn_confirm);
        // The mismatch toast, with the screen still open, means nothing was saved.
        assertEquals(set.getString(R.string.set_password_tip2), ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        type(set, R.id.et_password_again, "abc123");
        tap(set, R.id.btn_confirm);
        AppTestSupport.waitUntil("password set", set::isFinishing);
        assertEquals(set.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        // After a successful set the current user's isPwdEmpty holds 1.
        assertEquals(1, ClientUserManager.getInstance().getCurrentUser().isPwdEmpty);
        // A real password login with the new password must succeed, returning 0.
        assertEquals(0, login("abc123"));

        // the row now changes the password, by a code sent to the account
        tap(settings, R.id.ll_password_manager);
        // After a password is set, the same row opens the change screen instead of the set screen.
        ChangePasswordActivity change = AppTestSupport.follow(settings, ChangePasswordActivity.class);
        type(change, R.id.et_account, ACCOUNT);
        // Without clearing, the wait below could match the sign-up's earlier code-sent toast.
        ShadowToast.reset(); // the sign-up's "code sent" toast
        tap(change, R.id.tv_get_verification_code);
        // The code button is disabled right after the tap.
        assertFalse(change.findViewById(R.id.tv_get_verification_code).isEnabled());
        AppTestSupport.waitUntil("code sent", () -> change.getString(R.string.login_code_send_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent, the button shows the resend countdown starting at 60.
        assertEquals(change.getString(R.string.login_code_resend, 60L), textOf(change, R.id.tv_get_verification_code));
        // The latest code recorded by the server for the account, which must exist before it is
        // typed.
        String code = server.lastCode(ACCOUNT);
        assertNotNull(code);
        type(change, R.id.et_verification_code, code);
        type(change, R.id.et_password, "xyz789");
        type(change, R.id.et_password_again, "xyz789");
        tap(change, R.id.btn_confirm);
        AppTestSupport.waitUntil("password changed", change::isFinishing);
        assertEquals(0, login("xyz789"));
        // The old password no longer works; the server answers with error code 117 instead of 0.
        assertEquals(117, login("abc123"));
    }
}
