/*
 * Creates an album from the album tab under Robolectric, with a stub backend and one device
 * picture set up first. The create screen opens from the grid's first cell. It refuses a save
 * without a name, then one without a cover, gets its cover from the picker and saves. Its result
 * goes back to MainActivity, which is then paused and resumed. After that the grid must list the
 * new album with its name, description, public flag and the exact uploaded cover bytes.
 */
package com.ixvivik.ixvivik.ui.social.my;

import static com.ixvivik.ixvivik.AppTestSupport.cell;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.items;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.MySocialAlbumDTO;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** An album created from the album tab with a name, a description, public, and a cover from the picker. */
@RunWith(RobolectricTestRunner.class)
public class CreateAlbumJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void anAlbumIsCreatedWithItsCoverUploaded() throws Exception {
        // The controller, not just the activity, is kept so that MainActivity can be paused and
        // resumed later.
        ActivityController<MainActivity> mainController = AlbumJobSupport.startToMain();
        MainActivity main = mainController.get();
        AppTestSupport.signIn(server, "13800000017", "album17");
        byte[] cover = AlbumJobSupport.jpeg(0x996633);
        AlbumJobSupport.picture("IMG_0017.jpg", cover);
        // With no albums the grid holds only its add cell, so openAlbumTab waits for 0 + 1 = 1
        // item.
        RecyclerView grid = AlbumJobSupport.openAlbumTab(main, 0);

        cell(grid, 0).findViewById(R.id.card_my_social_album).performClick();
        EditSocialAlbumActivity create = AppTestSupport.follow(main, EditSocialAlbumActivity.class);
        assertEquals(create.getString(R.string.create_album), create.getTitleTextView().getText().toString());
        // without a name, then without a cover, nothing is sent
        create.tvRight.performClick();
        // The first save, with no name, shows the name hint as a toast.
        assertEquals(create.getString(R.string.new_album_edit_text_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_album_name)).setText("毕业旅行");
        ((EditText) create.findViewById(R.id.et_album_description)).setText("七月，大理");
        create.findViewById(R.id.rb_public).performClick();
        create.tvRight.performClick();
        assertEquals(create.getString(R.string.please_select_album_cover), ShadowToast.getTextOfLatestToast());

        // the add tile opens the picker; the picture is the cell after the camera cell
        cell(create.findViewById(R.id.rv_select_album_cover), 0).performClick();
        // Cell 1 is the device's one picture, since picker cell 0 is the camera cell.
        AlbumJobSupport.pick(create, 1);
        create.tvRight.performClick();
        AppTestSupport.waitUntil("the album saved", create::isFinishing);
        assertEquals(create.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());

        // back on the album tab the new album shows, its cover the uploaded picture
        AlbumJobSupport.returnResult(main, create);
        // Pausing and resuming MainActivity after the result is handed over is when the grid is
        // expected to pick up the new album; the wait below looks for two items.
        mainController.pause().resume();
        AppTestSupport.waitUntil("the new album", () -> items(grid) == 2);
        assertEquals("毕业旅行", text(cell(grid, 1), R.id.tv_album_name));
        assertEquals("七月，大理", text(cell(grid, 1), R.id.tv_album_desc));
        MySocialAlbumDTO album = ((MySocialAlbumsAdapter) grid.getAdapter()).getItem(1);
        // getPublics is 1 for a public album; the edit test expects 0 after a switch to private.
        assertEquals(1, album.getPublics());
        assertArrayEquals(cover, server.file(album.getThumb()));
    }
}
