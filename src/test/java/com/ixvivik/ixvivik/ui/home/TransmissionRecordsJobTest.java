package com.ixvivik.ixvivik.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItemDao;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.transmission.TransferJobSupport;
import com.ixvivik.ixvivik.ui.transmission.TransmitConversationActivity;
import com.ixvivik.ixvivik.ui.transmission.TransmitRecordListActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubs.backend.BackendServer;

/**
 * Home's "transfer" menu item opens the records, one row per peer; a row opens its
 * conversation, "clear" deletes the selected ones. The records are the signed-in user's own.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmissionRecordsJobTest {

    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /** A tap on the transfer icon of Home's toolbar. */
    private static void tapTransfer(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = main.findViewById(R.id.toolbar_app);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.action_transfer, 0));
    }

    /** Offers a picture from each peer, a user (the engine's side), and waits until the current user's records hold them. */
    private static void receiveFrom(MainActivity main, String... peers) throws Exception {
        for (String peer : peers) {
            server.createUser(peer, null);
            File picture = TransferJobSupport.picture(main, "IMG_" + peer + ".jpg", peer.hashCode());
            TransferJobSupport.offer("guid-" + peer, peer, picture.getName(), picture.toURI().toString());
        }
        TransmitConversationItemDao dao = TransmitDatabase.getInstance(main).getTransmitConversationItemDao();
        AppTestSupport.waitUntil("received", () -> Arrays.stream(peers).allMatch(peer ->
                dao.queryByGUID("guid-" + peer) != null && dao.queryByGUID("guid-" + peer).result == 200));
    }

    @Test
    public void recordsOpenTheirConversationAndClear() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        TransferJobSupport.transferReady();
        tapTransfer(main);
        AppTestSupport.follow(main, VerificationCodeLoginActivity.class); // a guest signs in first

        // another user's records stay theirs: after a sign-out and a sign-in the list is the new user's
        TransferJobSupport.signInRegistered(server, "13800000391");
        receiveFrom(main, "13800000392");
        TransferJobSupport.signOut();
        TransferJobSupport.signInRegistered(server, "13800000393");
        receiveFrom(main, "13800000394", "13800000395");

        tapTransfer(main);
        TransmitRecordListActivity records = AppTestSupport.follow(main, TransmitRecordListActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_record_list);
        assertEquals(2, list.getAdapter().getItemCount());
        HashSet<String> shown = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            shown.add(((TextView) AppTestSupport.cell(list, i).findViewById(R.id.tv_recode_desc)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("13800000394:[图片]", "13800000395:[图片]")), shown);
        String first = ((TextView) AppTestSupport.cell(list, 0).findViewById(R.id.tv_user_name)).getText().toString();
        AppTestSupport.cell(list, 0).performClick();
        TransmitConversationActivity conversation = AppTestSupport.follow(records, TransmitConversationActivity.class);
        assertEquals(first, ((TextView) conversation.findViewById(R.id.tv_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // its first page, from the records
        assertEquals("guid-" + first, TransferJobSupport.bubbles(conversation).get(0).guid);

        // a picture from the same peer a month before comes first, above the newer one
        TransmitConversationItemDao dao = TransmitDatabase.getInstance(main).getTransmitConversationItemDao();
        TransmitConversationItem monthOld = dao.queryByGUID("guid-" + first);
        monthOld.guid = "guid-month-old";
        monthOld.createDateTime -= Duration.ofDays(30).toMillis();
        dao.insert(monthOld);
        AppTestSupport.cell(list, 0).performClick();
        TransmitConversationActivity reopened = AppTestSupport.follow(records, TransmitConversationActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<TransmitConversationItem> bubbles = TransferJobSupport.bubbles(reopened);
        assertEquals(Arrays.asList("guid-month-old", "guid-" + first),
                Arrays.asList(bubbles.get(0).guid, bubbles.get(1).guid));

        // clear: deleting with nothing selected only says so; select all, delete, confirm
        records.findViewById(R.id.tv_right).performClick();
        records.findViewById(R.id.iv_delete).performClick();
        assertEquals(records.getString(R.string.tips_select_transmission_record_first), ShadowToast.getTextOfLatestToast());
        records.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper ran
        records.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, records.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, TransmitDatabase.getInstance(main).getTransmitConversationItemDao().getAllGroupByPeerName().size());
    }
}
