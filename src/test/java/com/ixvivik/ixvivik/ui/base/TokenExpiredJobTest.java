package com.ixvivik.ixvivik.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.user.User;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubs.backend.BackendServer;

/** A reply with code 12 (token expired) asks the user to log in again. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiredJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /** Signs in, lets the server expire the session, then opens a tab whose request gets code 12. */
    private static Activity expireThenOpen(MainActivity main, String account, String tab) {
        AppTestSupport.signIn(server, account, "pw123");
        // the login's profile sync answers with the token and puts it back: let it land first
        User signedIn = ClientUserManager.getInstance().getCurrentUser();
        AppTestSupport.waitUntil("profile synced", () -> ClientUserManager.getInstance().getCurrentUser() != signedIn);
        server.expireToken(ClientUserManager.getInstance().getToken());
        ShadowDialog.reset();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        AppTestSupport.waitUntil("signed out", () -> !ClientUserManager.getInstance().isHasToken());
        shadowOf(Looper.getMainLooper()).idle();
        Activity prompt = AppTestSupport.follow(main, GlobalTokenExpiredAlertDialogActivity.class);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_text);
        assertEquals("登录已过期", title.getText().toString());
        return prompt;
    }

    @Test
    public void expiredSessionLeadsToTheLoginScreen() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        String[] names = main.getResources().getStringArray(R.array.main_tab_name);

        // Mine syncs the profile: code 12; "login again" while the network is down: a toast, the prompt closes
        Activity offline = expireThenOpen(main, "13800000071", names[3]);
        server.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        AppTestSupport.waitUntil("prompt closed", offline::isFinishing);
        assertEquals("服务繁忙，请稍后重试", ShadowToast.getTextOfLatestToast());
        server.start(); // the network is back

        // signed in again, the album tab's list gets code 12; "login again" opens the login screen
        Activity again = expireThenOpen(main, "13800000072", names[2]);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        AppTestSupport.waitUntil("login screen", () -> again.isFinishing());
        AppTestSupport.follow(again, VerificationCodeLoginActivity.class);
        // Mine, opened again, offers the login
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(names[3]);
        shadowOf(Looper.getMainLooper()).idle();
        View mine = main.getSupportFragmentManager().findFragmentByTag(names[3]).getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_click_to_login).getVisibility());
    }
}
