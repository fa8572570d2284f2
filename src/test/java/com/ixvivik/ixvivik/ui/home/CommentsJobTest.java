/*
 * Checks the comment sheet on a photo batch for a signed-in user. On one photo it refuses a blank
 * comment, posts one, likes it, and replies, which reloads the list from the server. It expands
 * the replies, likes the reply and confirms that like on the server. It then adds a second comment
 * and more replies through the wrapper and recreates the activity. The restored sheet must show
 * both comments and page each comment's replies separately, three per page.
 */
package com.ixvivik.ixvivik.ui.home;

import static com.ixvivik.ixvivik.AppTestSupport.waitUntil;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.recommendGrid;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.png;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.row;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.CommentListDTO;
import com.ixvivik.ixvivik.network.http.wrapper.CommentServiceWrapper;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * Comments on a photo: an empty one refused, post, reply, expand the replies, like both; the sheet
 * after a rotation, and each comment's replies paged on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @BeforeClass
    public static void seedServer() throws Exception {
        // One album with one picture is enough for a single card to open.
        server.addAlbum(server.createUser("13900000011", null), "花园", true, png(0x66AA33));
    }

    @Test
    public void postReplyExpandAndLikeComments() {
        MainActivity main = AppTestSupport.startToMain();
        AppTestSupport.signIn(server, "13900000021", "secret11");
        // Waits for at least one card before tapping row 0.
        RecyclerView grid = recommendGrid(main, 1);
        row(grid, 0).performClick();
        UserSocialBatchPhotosDetailActivity detail = AppTestSupport.follow(main, UserSocialBatchPhotosDetailActivity.class);
        // Any caption text shows the batch has loaded before the comment sheet is opened.
        waitUntil("batch", () -> ((TextView) detail.findViewById(R.id.tv_desc)).getText().length() > 0);
        detail.findViewById(R.id.iv_comment).performClick();
        waitUntil("comment sheet", () -> detail.getSupportFragmentManager().findFragmentByTag("CommentListDialogFragment") != null);
        View sheet = detail.getSupportFragmentManager().findFragmentByTag("CommentListDialogFragment").getView();
        RecyclerView comments = sheet.findViewById(R.id.rv_comment_list);
        // With no comments yet, the sheet shows its empty view.
        waitUntil("no comments yet", () -> sheet.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        // an empty comment is refused
        write(sheet.findViewById(R.id.tv_comment_content), "  ");
        // A text of only spaces counts as empty: a toast refuses it and the input dialog stays
        // open.
        assertEquals(detail.getString(R.string.comment_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        write(sheet.findViewById(R.id.tv_comment_content), "真好看");
        waitUntil("comment listed", () -> ((CommentListDialogFragmentAdapter) comments.getAdapter()).getData().size() == 1);
        View first = row(comments, 0);
        assertEquals("真好看", ((TextView) first.findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.empty_view).getVisibility());

        first.findViewById(R.id.iv_praise).performClick();
        // The like count updates on the row straight away, without waiting for the server.
        assertEquals("1", ((TextView) row(comments, 0).findViewById(R.id.tv_praise_num)).getText().toString());

        // the reply reloads the list from the server, which holds the like
        write(row(comments, 0).findViewById(R.id.tv_comment_reply), "谢谢");
        // The "more" link appears once the reloaded list counts a reply under the comment.
        waitUntil("reply counted", () -> row(comments, 0).findViewById(R.id.tv_more).getVisibility() == View.VISIBLE);
        // The row is looked up again because the reload rebinds the list's rows.
        first = row(comments, 0);
        assertTrue(first.findViewById(R.id.iv_praise).isSelected());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_praise_num)).getText().toString());
        first.findViewById(R.id.tv_more).performClick();
        RecyclerView replies = first.findViewById(R.id.rv_com_comment_list);
        waitUntil("replies shown", () -> ((ComCommentListAdapter) replies.getAdapter()).getData().size() == 1);
        View reply = row(replies, 0);
        assertEquals("谢谢", ((TextView) reply.findViewById(R.id.tv_comment_content)).getText().toString());
        reply.findViewById(R.id.iv_praise).performClick();
        assertEquals("1", ((TextView) row(replies, 0).findViewById(R.id.tv_praise_num)).getText().toString());
        // The success toast marks the reply's like as saved, so the server query below can see it.
        waitUntil("reply like saved", () -> detail.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        String msgId = ((CommentListDialogFragmentAdapter) comments.getAdapter()).getData().get(0).getMsgId();
        // Reads page 1 of the comment's replies at size 3; the only reply carries status 1.
        assertEquals(1, CommentServiceWrapper.comCommentList(msgId, 1, 3).blockingFirst()
                .getComCommentRespDTO().getComCommentList().get(0).getStatus());

        // a second comment; from the server, five more replies to the first and four to the second
        write(sheet.findViewById(R.id.ll_send).findViewById(R.id.tv_comment_content), "第二条");
        CommentListDialogFragmentAdapter listed = (CommentListDialogFragmentAdapter) comments.getAdapter();
        waitUntil("second comment", () -> listed.getData().size() == 2);
        for (CommentListDTO.CommentDTO comment : listed.getData()) {
            // The first comment ends with 1 + 5 = 6 replies, two pages of three; the second has 4,
            // a page of three plus one.
            for (int i = 0; i < (comment.getMsgId().equals(msgId) ? 5 : 4); i++) {
                CommentServiceWrapper.comComment(comment.getMsgId(), "回复" + i, comment.getUserId()).blockingFirst();
            }
        }

        // built again after a rotation, the sheet shows this photo's comments
        UserSocialBatchPhotosDetailActivity again = AppTestSupport.recreate(detail);
        RecyclerView restored = again.getSupportFragmentManager().findFragmentByTag("CommentListDialogFragment")
                .getView().findViewById(R.id.rv_comment_list);
        CommentListDialogFragmentAdapter restoredAdapter = (CommentListDialogFragmentAdapter) restored.getAdapter();
        waitUntil("the comments again", () -> restoredAdapter.getData().size() == 2);

        // each comment's replies page on their own: the second's next page leaves the first's as it was
        int firstRow = restoredAdapter.getData().get(0).getMsgId().equals(msgId) ? 0 : 1;
        RecyclerView firstReplies = showReplies(row(restored, firstRow));
        RecyclerView secondReplies = showReplies(row(restored, 1 - firstRow));
        // Position 3 is the row after the three loaded replies; tapping it loads the next page,
        // here the one remaining reply, giving 4.
        row(secondReplies, 3).performClick();
        waitUntil("the second's last reply", () -> ((ComCommentListAdapter) secondReplies.getAdapter()).getData().size() == 4);
        row(firstReplies, 3).performClick();
        // The first comment's next page brings three more, giving 6, which shows its paging was
        // not moved by the second's.
        waitUntil("the first's second page", () -> ((ComCommentListAdapter) firstReplies.getAdapter()).getData().size() == 6);
    }

    /** Taps a comment's "more" and waits for the first page of its replies. */
    private static RecyclerView showReplies(View comment) {
        // Both comments have more than three replies, so each shows exactly a first page of three.
        comment.findViewById(R.id.tv_more).performClick();
        RecyclerView replies = comment.findViewById(R.id.rv_com_comment_list);
        waitUntil("replies", () -> ((ComCommentListAdapter) replies.getAdapter()).getData().size() == 3);
        return replies;
    }
}
