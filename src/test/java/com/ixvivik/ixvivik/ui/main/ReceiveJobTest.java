/*
 * Signs a former guest in, then offers two pictures from another user through the transfer engine.
 * One offer points at an existing file and one at a missing file, and MainActivity accepts both.
 * The test polls the transfer rows until both have a result. The good picture must be stored byte
 * for byte under the receive folder with result 200, and the missing one must end with 404. Both
 * rows must sit in the signed-in user's own database file. The Local tab's files page must then
 * list the sender with a count of two.
 */
package com.ixvivik.ixvivik.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.StorageHelper;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItemDao;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.views.FragmentTabHost;
import com.ixvivik.ixvivik.ui.transmission.TransferJobSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.BackendServer;

/**
 * Another user's picture is offered (the test plays the engine's side), MainActivity
 * accepts it, the engine puts it under the receive folder and the Local tab's files page shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveJobTest {

    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void offeredPictureIsAcceptedAndLandsInTheReceiveFolder() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        TransferJobSupport.transferReady();
        // Keeps the user id, because that user's database file is stored under a folder with this
        // id.
        long userId = TransferJobSupport.signInRegistered(server, "13800000381"); // a guest until now
        String peer = "13800000382";
        // The peer must exist on the server for the offer to be accepted; no password is set.
        server.createUser(peer, null);
        File sent = TransferJobSupport.picture(main, "IMG_38.jpg", 38);
        // The offer points at the file by its file URI, and the engine copies from there.
        TransferJobSupport.offer("guid-38", peer, "IMG_38.jpg", sent.toURI().toString());
        // a harmless mistake: the peer's second picture can't be fetched, the row ends failed
        TransferJobSupport.offer("guid-38b", peer, "IMG_39.jpg", new File(main.getCacheDir(), "gone.jpg").toURI().toString());

        TransmitConversationItemDao dao = TransmitDatabase.getInstance(main).getTransmitConversationItemDao();
        // A result of 0 means the row is missing or not finished yet; the wait ends once both rows
        // have a final code.
        AppTestSupport.waitUntil("both offers ended", () -> result(dao, "guid-38") != 0 && result(dao, "guid-38b") != 0);
        TransmitConversationItem received = dao.queryByGUID("guid-38");
        assertEquals(200, received.result);
        assertFalse(received.transfering);
        File landed = new File(StorageHelper.getReceiveDir(main), "IMG_38.jpg");
        // The row's fileUrl holds the landed file's plain path, not a URI.
        assertEquals(landed.getPath(), received.fileUrl);
        // The bytes are compared so the check covers the copied content, not only the file name.
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(landed.toPath()));
        assertEquals(404, dao.queryByGUID("guid-38b").result);
        // the rows are in the signed-in user's database file, not the guest's
        try (SQLiteDatabase own = SQLiteDatabase.openDatabase(new File(main.getFilesDir(),
                userId + "/Transmission/Transmission.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Both offers left a row, the failed one included.
            assertEquals(2, DatabaseUtils.queryNumEntries(own, "transmission_records"));
        }

        // the Local tab's files page lists the sender with the pictures received from them
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1); // a tap on the tab
        // Drains the looper so the tab's fragment and its pager are created before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = main.findViewById(R.id.view_pager);
        pages.setCurrentItem(1);
        // getItem(1) gives the files page fragment, whose view holds the sender list.
        RecyclerView senders = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.rv_albums);
        View sender = AppTestSupport.cell(senders, 0);
        assertEquals(peer, ((TextView) sender.findViewById(R.id.tv_album_name)).getText().toString());
        // Two offers came from this peer and the count reads 2.
        assertEquals("2", ((TextView) sender.findViewById(R.id.tv_album_media_count)).getText().toString());
    }

    /**
     * Maps a missing row to 0, so a row that is not inserted yet counts the same as an unfinished
     * one while polling.
     */
    private static int result(TransmitConversationItemDao dao, String guid) {
        TransmitConversationItem row = dao.queryByGUID(guid);
        return row == null ? 0 : row.result;
    }
}
