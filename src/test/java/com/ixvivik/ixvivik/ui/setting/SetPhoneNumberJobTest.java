/*
 * Moves a phone-number account to an e-mail address from Settings, against a stub backend. The
 * test asks for a code, reads back the code the stub recorded for that address, enters it and
 * confirms. It then expects the new address on the Settings row and in the refetched user info.
 */
package com.ixvivik.ixvivik.ui.setting;

import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.textOf;
import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.tap;
import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Settings, phone/e-mail row, the account moves to an e-mail address confirmed by a code sent there. */
@RunWith(RobolectricTestRunner.class)
public class SetPhoneNumberJobTest {
    private static final String NEW_ACCOUNT = "me@mail.example.com";
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void movesTheAccountToAConfirmedEmail() {
        MainActivity main = SettingJobSupport.start();
        AppTestSupport.signIn(server, "13800000032", "abc123");
        SettingActivity settings = SettingJobSupport.openSettings(main);
        // Before the change the row shows the number the user signed in with.
        assertEquals("13800000032", textOf(settings, R.id.tv_phone_or_email_result));
        tap(settings, R.id.ll_phone_or_email);
        SetPhoneNumberActivity change = AppTestSupport.follow(settings, SetPhoneNumberActivity.class);

        type(change, R.id.et_account, NEW_ACCOUNT);
        tap(change, R.id.tv_get_verification_code);
        // The button is already disabled right after the tap; this is checked before the test
        // waits for the send's success toast.
        assertFalse(change.findViewById(R.id.tv_get_verification_code).isEnabled());
        AppTestSupport.waitUntil("code sent", () -> change.getString(R.string.login_code_send_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent, the button shows the resend text formatted with 60L.
        assertEquals(change.getString(R.string.login_code_resend, 60L), textOf(change, R.id.tv_get_verification_code));
        // lastCode reads the code the stub server issued for this address, in place of the user
        // reading the mail.
        type(change, R.id.et_verification_code, server.lastCode(NEW_ACCOUNT));
        tap(change, R.id.btn_confirm);
        AppTestSupport.waitUntil("account changed", change::isFinishing);
        assertEquals(change.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_ACCOUNT, textOf(settings, R.id.tv_phone_or_email_result));
        assertEquals(NEW_ACCOUNT, UserInfoServiceWrapper.getUserInfo().blockingFirst().getUserInfo().getAccount());
    }
}
