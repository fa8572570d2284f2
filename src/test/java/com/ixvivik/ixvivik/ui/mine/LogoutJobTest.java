/*
 * Checks logout from Settings, reached from the Mine tab: cancelling the confirm dialog keeps the
 * token, and confirming clears it, closes Settings and puts Mine back into its guest state.
 * Re-initialising the user manager, as the next start does, then finds no user, so the session is
 * gone from storage as well as from memory.
 */
package com.ixvivik.ixvivik.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.setting.SettingActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import stubs.backend.BackendServer;

/** Logging out from Settings, reached from the Mine tab; the next start has no session. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {
    /**
     * The backend shared by the class rule and the test.
     */
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void logoutFromSettings() {
        MainActivity main = AppTestSupport.startToMain();
        // Returns the new user's id, used to add the album.
        long userId = AppTestSupport.signIn(server, "13800000008", "pw123");
        server.addAlbum(userId, "风景", true, MineJobs.png(Color.RED)); // an upload earns 10 points
        View mine = MineJobs.openMine(main).getView();
        TextView points = mine.findViewById(R.id.tv_accumulated_points);
        // The points text reading "10" shows that the profile has synced.
        AppTestSupport.waitUntil("profile", () -> points.getText().toString().equals("10"));
        MineJobs.tap(mine.findViewById(R.id.iv_setting));
        Activity setting = AppTestSupport.follow(main, SettingActivity.class);

        // the user thinks better of it: the second button only closes the question
        MineJobs.tap(setting.findViewById(R.id.tv_sign_out));
        // The dialog's question text, compared verbatim.
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_bottom_title);
        assertEquals("确定退出登录吗？", question.getText().toString());
        // The second button dismisses the dialog without signing out.
        MineJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_button2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ClientUserManager.getInstance().isHasToken());

        MineJobs.tap(setting.findViewById(R.id.tv_sign_out));
        // The first button confirms the sign-out.
        MineJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_button1));
        // Settings finishes once the sign-out completes.
        AppTestSupport.waitUntil("signed out", () -> setting.isFinishing());
        assertFalse(ClientUserManager.getInstance().isHasToken());
        // Mine shows the login prompt again, hides the profile block and resets the points to "0".
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_click_to_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_already_login).getVisibility());
        assertEquals("0", points.getText().toString());

        // the next start finds no stored session
        ClientUserManager.initialize(main);
        assertNull(ClientUserManager.getInstance().getCurrentUser());
    }
}
