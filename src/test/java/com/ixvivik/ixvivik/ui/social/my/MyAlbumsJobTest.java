/*
 * Checks the my-albums grid on the album tab with two seeded albums: the add-album cell comes
 * first, then the albums newest first with their photo counts. Deleting an album goes through a
 * confirm dialog. Cancelling leaves the server's list at two albums; confirming drops it to one,
 * and the grid reloads without the deleted album.
 */
package com.ixvivik.ixvivik.ui.social.my;

import static com.ixvivik.ixvivik.AppTestSupport.cell;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.jpeg;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.tapInDialog;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** My albums on the album tab, newest first after the add-album cell; one is deleted after confirming. */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumsJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void myAlbumsAreListedAndOneIsDeletedAfterConfirming() throws Exception {
        MainActivity main = AlbumJobSupport.startToMain().get();
        long me = AppTestSupport.signIn(server, "13800000016", "album16");
        server.addAlbum(me, "旅行", true, jpeg(0x3366CC), jpeg(0xCC6633));
        server.addAlbum(me, "家人", false, jpeg(0x33CC66));

        RecyclerView grid = AlbumJobSupport.openAlbumTab(main, 2);
        assertNotNull("the add-album cell first", cell(grid, 0).findViewById(R.id.card_my_social_album));
        // "家人" was added last, so it sits right after the add-album cell, and its count "1张"
        // matches its single photo.
        assertEquals("家人", text(cell(grid, 1), R.id.tv_album_name));
        assertEquals("1张", text(cell(grid, 1), R.id.tv_photo_count));
        assertEquals("旅行", text(cell(grid, 2), R.id.tv_album_name));
        assertEquals("2张", text(cell(grid, 2), R.id.tv_photo_count));

        // the delete asks first; cancelling keeps the album
        cell(grid, 1).findViewById(R.id.iv_delete).performClick();
        // The confirm text is read from the latest dialog's decor view, which shows the delete
        // asks before it acts.
        assertEquals(main.getString(R.string.confirm_del_album),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_bottom_title));
        // In this dialog button2 cancels and button1 confirms; the server is queried directly so
        // that only stored state is checked.
        tapInDialog(R.id.tv_dialog_button2);
        assertEquals(2, SocialAlbumServiceWrapper.myAlbumList().blockingFirst().getSocialAlbumListDTO().getAlbumList().size());

        // confirmed: the server drops it and the grid reloads without it
        cell(grid, 1).findViewById(R.id.iv_delete).performClick();
        tapInDialog(R.id.tv_dialog_button1);
        // Two items means the add-album cell plus the one album left.
        AppTestSupport.waitUntil("the grid without the album", () -> AlbumJobSupport.items(grid) == 2);
        assertEquals(main.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        // After the deletion "旅行" moves up to cell 1.
        assertEquals("旅行", text(cell(grid, 1), R.id.tv_album_name));
        assertEquals(1, SocialAlbumServiceWrapper.myAlbumList().blockingFirst().getSocialAlbumListDTO().getAlbumList().size());
    }
}
