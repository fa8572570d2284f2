/*
 * Checks both states of the Mine tab. A guest sees the login prompt, zeroes for points and wealth,
 * and an avatar that opens nothing. After a code login the profile appears with the default
 * nickname, level, the 10 points from one upload, and the server's avatar drawn as a circle.
 */
package com.ixvivik.ixvivik.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendServer;

/** The Mine tab shows a guest the login prompt and a signed-in user the profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineProfileJobTest {
    /**
     * Used for both the server user and the code login.
     */
    private static final String ACCOUNT = "13800000023";
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /**
     * Reads a TextView's text under the given root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void guestSeesLoginPromptThenTheProfileAfterLogin() {
        long userId = server.createUser(ACCOUNT, null);
        server.addAlbum(userId, "风景", true, MineJobs.png(Color.RED)); // an upload earns 10 points

        MainActivity main = AppTestSupport.startToMain();
        View mine = MineJobs.openMine(main).getView();
        // Guest state: the prompt is shown and the profile block is gone.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_click_to_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_already_login).getVisibility());
        assertEquals("0", text(mine, R.id.tv_accumulated_points));
        assertEquals("0", text(mine, R.id.tv_virtual_wealth));
        // a guest's tap on the avatar opens nothing
        MineJobs.tap(mine.findViewById(R.id.iv_avatar));
        // No started activity means the tap on the avatar was ignored.
        assertNull(shadowOf(main).getNextStartedActivity());

        MineJobs.tap(mine.findViewById(R.id.tv_click_to_login));
        Activity login = AppTestSupport.follow(main, VerificationCodeLoginActivity.class);
        MineJobs.logInByCode(login, server, ACCOUNT);
        // A new user's nickname is "用户" followed by the user id, so this waits for the profile
        // sync.
        AppTestSupport.waitUntil("profile", () -> text(mine, R.id.tv_nickname).equals("用户" + userId));
        // The login screen closes itself after logging in.
        assertTrue(login.isFinishing());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_click_to_login).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_already_login).getVisibility());
        assertEquals("Lv1", text(mine, R.id.tv_mine_grade));
        assertEquals("10", text(mine, R.id.tv_accumulated_points));
        assertEquals("0", text(mine, R.id.tv_virtual_wealth));

        // the avatar is the server's picture, cut to a circle
        byte[] avatar = server.file(ClientUserManager.getInstance().getCurrentUser().avatar);
        // The corner pixel of the server's own picture, which is not transparent.
        int colour = BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getPixel(0, 0);
        ImageView shown = mine.findViewById(R.id.iv_avatar);
        // Steps the clock in 100 ms turns until the centre shows that colour.
        MineJobs.waitForImage("avatar", () -> MineJobs.shows(shown, colour));
        // A transparent corner on the shown bitmap, while the source corner is coloured, proves
        // the picture was cut to a circle.
        assertEquals(Color.TRANSPARENT, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
