/*
 * Drives the whole picture flow through the real screens against a stubbed backend: a signed-in
 * user opens a conversation by phone number, sends two pictures and deletes one file before it can
 * go up. The failed bubble's viewer cannot save; the uploaded one is saved into the public
 * Pictures/sendpic folder byte for byte, then deleted from the list and the database.
 */
package com.ixvivik.ixvivik.ui.transmission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.backend.BackendServer;

/** A bubble opens the transferred picture; it is saved to the gallery, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class TransferredPictureJobTest {

    /**
     * One backend shared through the class rule below, so every test in this class talks to the
     * same instance.
     */
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void viewSaveAndDeleteAPicture() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        // Storage must be granted and the start-up chain idled through before signing in, or
        // registration never begins.
        TransferJobSupport.transferReady();
        TransferJobSupport.signInRegistered(server, "13800000401");
        // The peer must exist on the backend for the phone entry to open a conversation.
        server.createUser("13800000402", null);
        TransmitConversationActivity conversation = TransferJobSupport.conversationWith(main, "13800000402");
        // Each picture is 20,000 seeded random bytes, so the saved copy can be compared exactly.
        File sent = TransferJobSupport.picture(conversation, "IMG_401.jpg", 401);
        File gone = TransferJobSupport.picture(conversation, "IMG_402.jpg", 402);
        TransferJobSupport.send(conversation, sent, gone);
        // Deleted only after both were picked: the first row keeps its upload, the second ends
        // with result 404.
        Files.delete(gone.toPath());
        // The test reads this list again after the delete and expects one row, so it must be the
        // adapter's live list.
        List<TransmitConversationItem> rows = TransferJobSupport.bubbles(conversation);
        AppTestSupport.waitUntil("one uploaded, one failed", () -> rows.size() == 2
                && TransferJobSupport.uploaded(rows.get(0)) && rows.get(1).result == 404);
        RecyclerView list = conversation.findViewById(R.id.rv_conversation);

        // a harmless mistake: the picture that never went up is gone from the phone too; it can't be saved
        AppTestSupport.cell(list, 1).findViewById(R.id.item_bubble).performClick();
        TransmitPicturesDetailActivity viewer = AppTestSupport.follow(conversation, TransmitPicturesDetailActivity.class);
        viewer.findViewById(R.id.rl_save).performClick();
        assertEquals(viewer.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // Closing first makes the next follow find the second viewer, not this one.
        viewer.findViewById(R.id.iv_close).performClick();

        // the uploaded one: shown, saved from the server into Pictures/sendpic, then deleted
        AppTestSupport.cell(list, 0).findViewById(R.id.item_bubble).performClick();
        viewer = AppTestSupport.follow(conversation, TransmitPicturesDetailActivity.class);
        // The viewer holds only the tapped picture.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
        viewer.findViewById(R.id.rl_save).performClick();
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sendpic");
        // list() is null until the folder exists, so both checks are needed.
        AppTestSupport.waitUntil("saved", () -> gallery.list() != null && gallery.list().length == 1);
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(gallery.listFiles()[0].toPath()));
        assertEquals(viewer.getString(R.string.tips_save_picture_success, gallery.getPath()), ShadowToast.getTextOfLatestToast());

        // Read before deleting, since the row leaves the list.
        String guid = rows.get(0).guid;
        viewer.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_button1).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(1, rows.size());
        assertNull(TransmitDatabase.getInstance(main).getTransmitConversationItemDao().queryByGUID(guid));
    }
}
