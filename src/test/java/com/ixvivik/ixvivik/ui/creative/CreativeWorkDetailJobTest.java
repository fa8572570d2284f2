/*
 * Checks the work detail screen reached from the competition grid. It first shows that the
 * signed-in user's own work has no follow button. On another author's work it follows, likes and
 * collects, and it posts a comment and confirms all of these on the server. It then downloads the
 * shown picture and steps to the next work until a toast reports the end. The seeding, the user's
 * own upload and the grid order together fix what each row and caption holds.
 */
package com.ixvivik.ixvivik.ui.creative;

import static com.ixvivik.ixvivik.AppTestSupport.waitUntil;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.competitionTab;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.openCompetition;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.page;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.png;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.row;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.network.http.wrapper.CreativeWrapper;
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
 * My own work has no follow button; another's work: follow its author, like, collect,
 * comment, download; the next work, and past the last one a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class CreativeWorkDetailJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /**
     * Category id, reused to add the signed-in user's own work during the test.
     */
    private static int category;
    /**
     * Id of the three-picture work, used to fetch its detail from the server after the
     * interactions.
     */
    private static int work;

    @BeforeClass
    public static void seedServer() throws Exception {
        long author = server.createUser("13900000015", null);
        long now = System.currentTimeMillis();
        // The banner runs from an hour ago to a day ahead, so Home shows it and openCompetition
        // can tap it.
        server.addBanner("创意大赛", "", png(0x8844CC), now - 3_600_000, now + 86_400_000);
        category = server.addCategory("background", "推荐");
        server.addMaterial(category, author, "晨光", "", png(0xFFCC66));
        work = server.addMaterial(category, author, "幻彩", "三层", png(0xFF0000), png(0x00FF00), png(0x0000FF));
    }

    @Test
    public void viewWorksFollowLikeCollectCommentDownload() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        // signIn returns the new user's id, which becomes the author of a third work. It is added
        // before the competition opens so that the first load already includes it.
        long me = AppTestSupport.signIn(server, "13900000025", "secret15");
        server.addMaterial(category, me, "我的作品", "", png(0x66CCFF));
        CreativeCompetitionActivityFragment pictures = competitionTab(openCompetition(main), 0);
        CreativeCompetitionFragment works = page(pictures.getChildFragmentManager(),
                pictures.getView().findViewById(R.id.child_view_pager), 0);
        RecyclerView grid = works.getView().findViewById(R.id.rv_list);
        // Three works: the two seeded plus the user's own.
        waitUntil("works", () -> ((CreativeCompetitionAdapter) grid.getAdapter()).getData().size() == 3);
        row(grid, 0).performClick();
        UserCreativeWorkDetailActivity mine = AppTestSupport.follow(works.getActivity(), UserCreativeWorkDetailActivity.class);
        // The caption format is picture index/count, two spaces, name, a newline, then the
        // description, which is empty here, e.g. "1/1  我的作品\n".
        waitUntil("my work", () -> ((TextView) mine.findViewById(R.id.tv_desc)).getText().toString().equals("1/1  我的作品\n"));
        // The viewer's own work hides the follow button.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_follow).getVisibility());
        // Closing the detail returns to the grid so the next row can be opened.
        mine.findViewById(R.id.iv_close).performClick();

        row(grid, 1).performClick();
        UserCreativeWorkDetailActivity detail = AppTestSupport.follow(works.getActivity(), UserCreativeWorkDetailActivity.class);
        TextView caption = detail.findViewById(R.id.tv_desc);
        TextView follow = detail.findViewById(R.id.tv_follow);
        // Row 1 is the three-picture work: "1/3  幻彩\n三层" is its first picture of three, its name
        // and its description.
        waitUntil("work", () -> caption.getText().toString().equals("1/3  幻彩\n三层"));
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        waitUntil("followed", () -> follow.getText().toString().equals(detail.getString(R.string.followed)));
        detail.findViewById(R.id.iv_like).performClick();
        waitUntil("liked", () -> detail.findViewById(R.id.iv_like).isSelected());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_like_count)).getText().toString());
        detail.findViewById(R.id.iv_collect).performClick();
        waitUntil("collected", () -> detail.findViewById(R.id.iv_collect).isSelected());

        detail.findViewById(R.id.iv_comment).performClick();
        waitUntil("comment sheet", () -> detail.getSupportFragmentManager().findFragmentByTag("CommentListDialogFragment") != null);
        View sheet = detail.getSupportFragmentManager().findFragmentByTag("CommentListDialogFragment").getView();
        write(sheet.findViewById(R.id.tv_comment_content), "配色很棒");
        RecyclerView comments = sheet.findViewById(R.id.rv_comment_list);
        waitUntil("comment listed", () -> comments.getAdapter().getItemCount() > 0
                && ((TextView) row(comments, 0).findViewById(R.id.tv_comment_content)).getText().toString().equals("配色很棒"));
        // Reads the work back from the server by id; the first photo's flags and comment count
        // show that follow, like, collect and the comment were all stored.
        SocialPhotoDTO held = CreativeWrapper.fetchUserCreativeWorkDetail(String.valueOf(work)).blockingFirst().getPhotoList().get(0);
        assertTrue(held.isFollowed() && held.isLiked() && held.isCollected());
        assertEquals(1, held.getCommentCount());

        // the storage permission was granted when the competition opened
        detail.findViewById(R.id.iv_download).performClick();
        // Downloads land in the public Pictures directory under "sendpic".
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sendpic");
        waitUntil("saved", () -> dir.listFiles() != null && dir.listFiles().length == 1);
        // The file matches the bytes of the first picture, so the shown picture is saved as
        // served.
        assertArrayEquals(png(0xFF0000), Files.readAllBytes(dir.listFiles()[0].toPath()));

        detail.findViewById(R.id.iv_next).performClick();
        // The next work is the remaining seeded one, "晨光", with a single picture and no
        // description.
        waitUntil("last work", () -> caption.getText().toString().equals("1/1  晨光\n"));
        detail.findViewById(R.id.iv_next).performClick();
        // Idling the main looper lets the toast posted by the second tap appear before it is read.
        shadowOf(detail.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.reach_last_batch_photos), ShadowToast.getTextOfLatestToast());
    }
}
