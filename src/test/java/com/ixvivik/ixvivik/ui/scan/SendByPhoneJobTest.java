/*
 * Sends two pictures to another user, starting from the scanner's phone-number entry. A signed-in
 * sender and a second account are created on the shared stub server. A number one digit short is
 * entered first and must be refused. The full number then closes the dialog and opens the
 * conversation titled with it. The pictures are sent and the test waits until both rows count as
 * uploaded. Each row must name the peer, hold on the server the same bytes as its local file, and
 * show the uploaded label.
 */
package com.ixvivik.ixvivik.ui.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.transmission.TransferJobSupport;
import com.ixvivik.ixvivik.ui.transmission.TransmitConversationActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubs.backend.BackendServer;

/**
 * From the scanner's "phone number" entry the user sends pictures to another user: the
 * conversation with that number opens and the pictures go up to the server. (The Local tab's way
 * to the same dialog is SendLocalPicturesJobTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class SendByPhoneJobTest {

    /**
     * Shared by the class through the rule below, so both accounts created here live on the same
     * server.
     */
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void picturesGoToThePhoneNumbersUser() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        TransferJobSupport.transferReady();
        TransferJobSupport.signInRegistered(server, "13800000361");
        // The recipient must exist on the server before its number is entered.
        server.createUser("13800000362", null);
        QrCodeCaptureActivity scanner = TransferJobSupport.openScanner(main);
        scanner.findViewById(R.id.tv_phone_num).performClick();

        // a harmless mistake: a number a digit short is refused, the dialog stays
        Dialog dialog = TransferJobSupport.enterPhone("1380000036");
        TextView error = dialog.findViewById(R.id.tv_phone_num_error);
        // The error line must be visible and hold the app's own tip string, so the check follows
        // translations.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(scanner.getString(R.string.login_edit_tip6), error.getText().toString());
        // A refused number leaves the dialog open for a second try.
        assertTrue(dialog.isShowing());

        // The same dialog takes the corrected number; a valid, existing number closes it.
        TransferJobSupport.enterPhone("13800000362");
        assertFalse(dialog.isShowing());
        TransmitConversationActivity conversation = AppTestSupport.follow(scanner, TransmitConversationActivity.class);
        assertEquals("13800000362", ((TextView) conversation.findViewById(R.id.tv_title)).getText().toString());
        // Running the main looper for 300 ms lets the conversation load its first page before
        // anything is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // its first page

        // Distinct names and numbers give the two files different content, so the byte checks can
        // tell the rows apart.
        File[] pictures = {TransferJobSupport.picture(conversation, "IMG_361.jpg", 361),
                TransferJobSupport.picture(conversation, "IMG_362.jpg", 362)};
        TransferJobSupport.send(conversation, pictures);
        List<TransmitConversationItem> rows = TransferJobSupport.bubbles(conversation);
        // The lambda reads this same list on each poll, so it waits both for two rows to exist and
        // for each to be uploaded.
        AppTestSupport.waitUntil("both uploaded", () -> rows.size() == 2 && rows.stream().allMatch(TransferJobSupport::uploaded));
        RecyclerView list = conversation.findViewById(R.id.rv_conversation);
        // Row i is matched against pictures[i], so this relies on rows keeping the order the files
        // were sent in.
        for (int i = 0; i < 2; i++) {
            assertEquals("13800000362", rows.get(i).peerName);
            // The server's copy at the row's remote URL must match the local file byte for byte.
            assertArrayEquals(Files.readAllBytes(pictures[i].toPath()), server.file(rows.get(i).remoteFileUrl));
            TextView state = AppTestSupport.cell(list, i).findViewById(R.id.tv_send_completed);
            assertEquals(conversation.getString(R.string.uploaded), state.getText().toString());
        }
    }
}
