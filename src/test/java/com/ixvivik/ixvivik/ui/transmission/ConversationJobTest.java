package com.ixvivik.ixvivik.ui.transmission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItemDao;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.backend.BackendServer;

/** In a conversation the user sends pictures, retries a failed one, deletes one, clears all. */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobTest {

    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void sendRetryDeleteOneAndClear() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        TransferJobSupport.transferReady();
        TransferJobSupport.signInRegistered(server, "13800000371");
        String peer = "13800000372";
        server.createUser(peer, null);
        TransmitConversationActivity conversation = TransferJobSupport.conversationWith(main, peer);
        RecyclerView list = conversation.findViewById(R.id.rv_conversation);
        List<TransmitConversationItem> rows = TransferJobSupport.bubbles(conversation);

        // a harmless mistake: the second picture is gone before it goes up; its row fails and offers a retry
        File kept = TransferJobSupport.picture(conversation, "IMG_371.jpg", 371);
        File gone = TransferJobSupport.picture(conversation, "IMG_372.jpg", 372);
        byte[] goneBytes = Files.readAllBytes(gone.toPath());
        TransferJobSupport.send(conversation, kept, gone);
        Files.delete(gone.toPath());
        AppTestSupport.waitUntil("one uploaded, one failed", () -> rows.size() == 2
                && TransferJobSupport.uploaded(rows.get(0)) && rows.get(1).result == 404);
        View failed = AppTestSupport.cell(list, 1);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iv_fail).getVisibility());

        // retried once the picture is back: a new row goes up
        Files.write(gone.toPath(), goneBytes);
        failed.findViewById(R.id.tv_retry_transmit).performClick();
        AppTestSupport.waitUntil("retried", () -> rows.size() == 3 && TransferJobSupport.uploaded(rows.get(2)));
        assertArrayEquals(goneBytes, server.file(rows.get(2).remoteFileUrl));
        // the engine is told the failed one did not go up and ends it as failed; nothing is under way
        AppTestSupport.waitUntil("engine told", () -> rows.get(1).status == 2 && rows.get(1).result == 404);

        // delete one through the bubble's long-press popup: only that row goes
        TransmitConversationItemDao dao = TransmitDatabase.getInstance(main).getTransmitConversationItemDao();
        String deleted = rows.get(0).guid;
        String next = rows.get(1).guid;
        AppTestSupport.cell(list, 0).findViewById(R.id.item_bubble).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(2, rows.size());
        assertEquals(next, rows.get(0).guid);
        assertNull(dao.queryByGUID(deleted));
        assertEquals(2, dao.queryByPeerName(peer, 0, 20).size());

        // clear: deleting with nothing selected only says so; select all, delete, confirm
        conversation.findViewById(R.id.tv_right).performClick();
        conversation.findViewById(R.id.iv_bottom_bar_delete).performClick();
        assertEquals(conversation.getString(R.string.tips_select_transmission_record_first), ShadowToast.getTextOfLatestToast());
        conversation.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper ran
        conversation.findViewById(R.id.iv_bottom_bar_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(0, rows.size());
        assertEquals(0, dao.queryByPeerName(peer, 0, 20).size());
    }
}
