/*
 * Starts the app for the first time, agrees to the agreement, signs in, and leaves with back
 * presses. The back helper clears earlier toasts and drains the main looper, so each press is
 * judged only by what it alone shows. A press more than two seconds after the last one only warns
 * again, and a quick second press finishes the activity. While the app is closed the server
 * records an album upload for the user. Relaunching must land on Home with the same user restored
 * and, after a sync, the points the server now holds.
 */
package com.ixvivik.ixvivik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import stubs.backend.BackendServer;

/** The app, opened again, lands on Home with the user still signed in; back twice within 2 s leaves. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    private static void back(Activity main) {
        // Clearing toasts first lets a press that shows nothing leave the count at zero.
        ShadowToast.reset();
        main.onBackPressed();
        // Runs work the press posted to the main looper, such as the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reopenedAppKeepsTheUserAndLeavesOnDoubleBack() throws InterruptedException {
        Activity welcome = AppTestSupport.launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        // Lets the agree click's posted work run, so the welcome activity has started MainActivity
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MainActivity> first =
                Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        // Advances the looper clock three seconds so delayed startup tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Signs the user in on the server and keeps the id to compare after the relaunch.
        long userId = AppTestSupport.signIn(server, "13800000002", "pw123");

        // the user leaves: a single back only warns, a slow second one warns again
        back(first.get());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 2100 ms exceeds the two-second window, so the next press counts as a new first press.
        Thread.sleep(2100); // MainActivity times the presses with the wall clock
        back(first.get());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(first.get().isFinishing());
        back(first.get());
        // This press is within the window, so MainActivity finishes.
        assertTrue(first.get().isFinishing());
        // The leaving press shows no toast, so the count is zero after the helper's reset.
        assertEquals(0, ShadowToast.shownToastCount());
        first.pause().stop().destroy();

        // while the app is closed, an upload earns the user 10 points
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 4x4 PNG is enough image data for the album the server stores.
        server.addAlbum(userId, "风景", true, png.toByteArray());

        // opened again: Home, and the stored user is restored and synced from the server
        Activity again = AppTestSupport.launch().get();
        // Lets the welcome screen's delayed move to MainActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = AppTestSupport.follow(again, MainActivity.class);
        String[] names = main.getResources().getStringArray(R.array.main_tab_name);
        // The first tab name is Home.
        assertEquals(names[0], ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertTrue(ClientUserManager.getInstance().isHasToken());
        assertEquals(userId, ClientUserManager.getInstance().getCurrentUser().userId);
        // Points arrive from an asynchronous sync, so the test polls for them instead of asserting
        // at once.
        AppTestSupport.waitUntil("synced", () -> ClientUserManager.getInstance().getCurrentUser().points == 10);
    }
}
