/*
 * Checks the Local tab's received-files page against rows written straight into the transmission
 * database and files written into the receive folder. The page must group the pictures by sender
 * with a count per sender; a sender's page then shows their pictures in a grid with a selection
 * label. Deleting with nothing selected only shows a hint and no dialog, downloading copies each
 * selected picture into Pictures/sendpic, and a confirmed delete removes the picture from the
 * grid, the database and the sender's count. The rows are inserted after MainActivity starts but
 * before the Local tab is shown.
 */
package com.ixvivik.ixvivik.ui.local.files;

import static com.ixvivik.ixvivik.AppTestSupport.cell;
import static com.ixvivik.ixvivik.ui.local.albums.SendLocalPicturesJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.StorageHelper;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItemDao;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * The Local tab's received files, one row per sender; a sender's pictures are saved to
 * the gallery folder or deleted, a selection first.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedFilesJobTest {

    /**
     * A picture a peer sent over P2P, as the receive path leaves it (onAddSendFile as receiver,
     * then onDownloadFinish): its file in the receive folder, its row with that path and result 200.
     */
    private static void received(Application app, String peer, String name, long created) throws Exception {
        // The file's content is its own name, so a copy saved to the gallery can be traced back to
        // its source by reading it.
        File file = new File(StorageHelper.getReceiveDir(app), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        // Each row points fileUrl at the file just written and uses the given time for both
        // creation and modification, which orders one sender's pictures: a.jpg at 1000 is older
        // than b.jpg at 2000.
        TransmitConversationItem item = new TransmitConversationItem();
        item.guid = UUID.randomUUID().toString();
        item.peerName = peer;
        item.asReceiver = true;
        item.sendType = 1;
        item.fileName = name;
        item.fileDesc = "Image File";
        item.fileUrl = file.getPath();
        item.fileSize = file.length();
        item.result = 200;
        item.createDateTime = created;
        item.modifiedDateTime = created;
        TransmitDatabase.getInstance(app).getTransmitConversationItemDao().insert(item);
    }

    /** The row of a sender in the list of senders. */
    private static View row(RecyclerView senders, String name) {
        // Rows are found by the shown name rather than by position, since the test does not rely
        // on the order of senders; a missing name fails with that name in the message.
        for (int i = 0; i < senders.getAdapter().getItemCount(); i++) {
            if (text(cell(senders, i), R.id.tv_album_name).equals(name)) {
                return cell(senders, i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void listsSendersThenSavesAndDeletesASendersPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Write permission is granted too, because the download step writes into the public
        // Pictures folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppTestSupport.startToMain();
        // Two pictures for one sender and one for another, so the list should show two rows with
        // counts 2 and 1.
        received(app, "13900000002", "a.jpg", 1000);
        received(app, "13900000002", "b.jpg", 2000);
        received(app, "13900000003", "c.jpg", 3000);

        // Local tab, then its "local files" page: one row per sender, with the count
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        SlidingTabLayout pages = main.findViewById(R.id.tab_layout);
        assertEquals(main.getString(R.string.local_files), pages.getTitleView(1).getText().toString());
        ((View) pages.getTitleView(1).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Local tab's fragment is found by its tag, the second entry of main_tab_name, and the
        // files page among that fragment's children.
        Fragment local = main.getSupportFragmentManager().findFragmentByTag(main.getResources().getStringArray(R.array.main_tab_name)[1]);
        RecyclerView senders = local.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof LocalFilesFragment).findFirst().get().getView().findViewById(R.id.rv_albums);
        assertEquals(2, senders.getAdapter().getItemCount());
        assertEquals("1", text(row(senders, "13900000003"), R.id.tv_album_media_count));
        View sender = row(senders, "13900000002");
        assertEquals("2", text(sender, R.id.tv_album_media_count));
        sender.performClick();
        LocalFileMediaActivity files = AppTestSupport.follow(main, LocalFileMediaActivity.class);
        RecyclerView grid = files.findViewById(R.id.rv_media);
        assertEquals(2, grid.getAdapter().getItemCount());
        TextView selected = files.findViewById(R.id.tv_transfer);
        assertEquals(files.getString(R.string.selected_default), selected.getText().toString());

        // delete with nothing selected: a hint, no confirmation
        ShadowDialog.reset();
        files.findViewById(R.id.iv_delete).performClick();
        assertEquals(files.getString(R.string.tips_select_photo_to_delete_first), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // both pictures are saved to Pictures/sendpic, each to its own file; then the older is deleted
        cell(grid, 0).findViewById(R.id.check_view).performClick();
        cell(grid, 1).findViewById(R.id.check_view).performClick();
        assertEquals(files.getString(R.string.selected, 2), selected.getText().toString());
        files.findViewById(R.id.iv_download).performClick();
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sendpic");
        assertEquals(files.getString(R.string.tips_save_picture_success, gallery.getPath()), ShadowToast.getTextOfLatestToast());
        HashSet<String> saved = new HashSet<>();
        // Each copy holds one source name; getting back both names shows two separate files were
        // written rather than one overwritten.
        for (File copy : gallery.listFiles()) {
            saved.add(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        }
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.jpg")), saved);
        // Unchecking cell 1 leaves only cell 0 selected; since b.jpg is what survives the delete,
        // cell 0 held a.jpg, the older picture.
        cell(grid, 1).findViewById(R.id.check_view).performClick();
        assertEquals(files.getString(R.string.selected, 1), selected.getText().toString());
        files.findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(files.getString(R.string.confirm_del), ((TextView) confirm.findViewById(R.id.tv_dialog_bottom_title)).getText().toString());
        // The looper runs after the confirm so the grid and the selection label refresh before
        // they are checked.
        confirm.findViewById(R.id.tv_dialog_button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(files.getString(R.string.selected_default), selected.getText().toString());
        TransmitConversationItemDao dao = TransmitDatabase.getInstance(app).getTransmitConversationItemDao();
        // Exactly one row of this sender remains in the database, and it is b.jpg.
        List<TransmitConversationItem> left = dao.queryReceiveOrSend("13900000002", true, false);
        assertEquals(1, left.size());
        assertEquals("b.jpg", left.get(0).fileName);
        // the sender's row counts one picture now
        assertEquals("1", text(row(senders, "13900000002"), R.id.tv_album_media_count));
    }
}
