/*
 * Checks the batch detail screen opened from a Home card, first as a guest and then signed in. As
 * a guest it pages within a batch, is sent to log in when it likes, and steps to the next batch
 * until a toast marks the end. Signed in on the same screen, it follows, likes and collects,
 * checks the server's copy, then downloads after granting storage. The screen stays open
 * throughout, so the sign-in in the middle changes only what the later taps do.
 */
package com.ixvivik.ixvivik.ui.home;

import static com.ixvivik.ixvivik.AppTestSupport.waitUntil;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.recommendGrid;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.grant;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.png;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * A guest opens a batch from a Home card, pages through it and goes on to the next
 * batch; a like sends the guest to log in; signed in, follow, like, collect and download.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchPhotosDetailJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @BeforeClass
    public static void seedServer() throws Exception {
        long owner = server.createUser("13900000010", null);
        server.addAlbum(owner, "海边", true, png(0x3366CC));
        // The three-picture album, which the caption shows is the card at row 0.
        server.addAlbum(owner, "山里", true, png(0x339933), png(0x996633), png(0xCC3333));
    }

    @Test
    public void guestBrowsesBatchesThenFollowsLikesCollectsAndDownloads() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        // Waits until both seeded albums are in the grid before tapping row 0.
        RecyclerView grid = recommendGrid(main, 2);
        row(grid, 0).performClick();
        UserSocialBatchPhotosDetailActivity detail = AppTestSupport.follow(main, UserSocialBatchPhotosDetailActivity.class);
        TextView caption = detail.findViewById(R.id.tv_desc);
        waitUntil("batch", () -> caption.getText().toString().equals("1/3  山里\n"));
        TextView follow = detail.findViewById(R.id.tv_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Page 2 is the third picture; the caption follows the page at once, so no wait is needed.
        pager.setCurrentItem(2);
        assertEquals("3/3  山里\n", caption.getText().toString());

        // a guest's like opens the login screen
        detail.findViewById(R.id.iv_like).performClick();
        // The guest's like starts the login screen while the detail screen stays in place for the
        // rest of the test.
        assertEquals(VerificationCodeLoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.iv_next).performClick();
        // The next batch is the single-picture album "海边".
        waitUntil("next batch", () -> caption.getText().toString().equals("1/1  海边\n"));
        detail.findViewById(R.id.iv_next).performClick();
        // Idles the looper so the end-of-batches toast is posted before it is read.
        shadowOf(detail.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.reach_last_batch_photos), ShadowToast.getTextOfLatestToast());

        // Signing in while the screen is open means the taps below act with the session.
        AppTestSupport.signIn(server, "13900000020", "secret10");
        follow.performClick();
        waitUntil("followed", () -> follow.getText().toString().equals(detail.getString(R.string.followed)));
        detail.findViewById(R.id.iv_like).performClick();
        waitUntil("liked", () -> detail.findViewById(R.id.iv_like).isSelected());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_like_count)).getText().toString());
        detail.findViewById(R.id.iv_collect).performClick();
        waitUntil("collected", () -> detail.findViewById(R.id.iv_collect).isSelected());
        // Grid item 1 is the batch now on screen; its batch number is used to read that batch's
        // detail from the server.
        String shown = ((CategorySocialAlbumsAdapter) grid.getAdapter()).getItem(1).getBatchNo();
        SocialPhotoDTO held = SocialAlbumServiceWrapper.fetchUserSocialBatchPhotosDetail(shown)
                .blockingFirst().getPhotoList().get(0);
        // All three flags set on the first photo show the server stored the follow, like and
        // collect.
        assertTrue(held.isFollowed() && held.isLiked() && held.isCollected());

        // download: storage permission asked, granted, the picture lands in Pictures/sendpic
        detail.findViewById(R.id.iv_download).performClick();
        // The download asks for storage, and grant feeds the granted result back to the activity
        // before the save runs.
        grant(detail);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sendpic");
        waitUntil("saved", () -> dir.listFiles() != null && dir.listFiles().length == 1);
        // The saved bytes match the "海边" picture, the one on screen.
        assertArrayEquals(png(0x3366CC), Files.readAllBytes(dir.listFiles()[0].toPath()));
        // The success toast carries the directory path the file was saved to.
        assertEquals(detail.getString(R.string.tips_save_picture_success, dir.getPath()), ShadowToast.getTextOfLatestToast());
    }
}
