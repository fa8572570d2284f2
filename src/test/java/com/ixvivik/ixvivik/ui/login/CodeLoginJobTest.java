/*
 * Follows a guest's scan of a transfer code through the code login and back. The scan result is
 * handed to MainActivity, which sends the guest to VerificationCodeLoginActivity; there the test
 * checks the local rejection of a short account, the sending of a code with its countdown, a
 * rejected code and a successful login. After login the pending scan action starts the
 * conversation with the account carried in the scanned url, and the Mine tab shows the new user's
 * profile. One backend serves the whole class through a ClassRule.
 */
package com.ixvivik.ixvivik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.user.UserDatabase;
import com.ixvivik.ixvivik.data.storage.preferences.AppPrefs;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.scan.QrCodeCaptureActivity;
import com.ixvivik.ixvivik.ui.transmission.TransmitConversationActivity;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import stubs.backend.BackendServer;

/** A guest's scan needs a login; the code login runs it afterwards. */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginJobTest {
    /**
     * The account that signs in; the code it receives is read back from the backend with lastCode.
     */
    private static final String ACCOUNT = "13800000003";
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void codeLoginRunsThePendingScanAction() {
        MainActivity main = AppTestSupport.startToMain();
        // the user scans a PC's transfer code (the camera is a host: its result is handed in)
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission is granted first, so the scan tap starts QrCodeCaptureActivity for a
        // result.
        LoginJobs.tap(main, R.id.iv_scan);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QrCodeCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Both url parameters carry 13800000030, the account the conversation intent must hold
        // after login.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(
                QrCodeCaptureActivity.EXTRA_RESULT_QR_CODE_URL,
                "http://www.vendor.example/h5/modules/downloadapp.html?url=13800000030&account=13800000030"));
        Activity login = AppTestSupport.follow(main, VerificationCodeLoginActivity.class);

        EditText account = login.findViewById(R.id.et_account);
        TextView getCode = login.findViewById(R.id.tv_get_verification_code);
        // A seven-digit account is refused before any code is sent: a toast appears and the button
        // stays enabled.
        account.setText("1380000");
        LoginJobs.tap(login, R.id.tv_get_verification_code);
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());
        account.setText(ACCOUNT);
        LoginJobs.tap(login, R.id.tv_get_verification_code);
        AppTestSupport.waitUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(getCode.isEnabled());
        // The countdown may already have ticked once, so both 60 and 59 seconds are accepted.
        assertTrue(getCode.getText().toString().matches("(59|60)秒后重新发送"));

        // a wrong code: the server's message, still signed out
        String code = server.lastCode(ACCOUNT);
        EditText codeField = login.findViewById(R.id.et_verification_code);
        // Whichever of 000000 and 111111 differs from the issued code is entered, so this attempt
        // is always wrong.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        LoginJobs.tap(login, R.id.btn_login);
        AppTestSupport.waitUntil("wrong code",
                () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ClientUserManager.getInstance().isHasToken());

        codeField.setText(code);
        LoginJobs.tap(login, R.id.btn_login);
        // Login is asynchronous; success is seen as the login activity finishing.
        AppTestSupport.waitUntil("login", () -> login.isFinishing());
        long userId = ClientUserManager.getInstance().getCurrentUser().userId;
        // The user id is stored in AppPrefs as its decimal string, and the user row saved in
        // UserDatabase holds a non-empty token.
        assertEquals(String.valueOf(userId), AppPrefs.getUserId());
        assertFalse(UserDatabase.getInstance(main).getUserDao().loadById(userId).token.isEmpty());
        // the scan's conversation opens now
        Intent conversation = shadowOf(main).getNextStartedActivity();
        // The activity MainActivity starts next is the conversation from the pending scan, opened
        // for the scanned account.
        assertNotNull(conversation);
        assertEquals(TransmitConversationActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals("13800000030", conversation.getStringExtra("extra_account"));
        // Mine shows the profile
        String mineTag = main.getResources().getStringArray(R.array.main_tab_name)[3];
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(mineTag);
        // The looper runs so the Mine fragment's view exists before its nickname is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView nickname = main.getSupportFragmentManager().findFragmentByTag(mineTag).getView()
                .findViewById(R.id.tv_nickname);
        // The nickname shown is a fixed prefix followed by the signed-in user's id.
        assertEquals("用户" + userId, nickname.getText().toString());
    }
}
