/*
 * Edits an existing album from its page under Robolectric with a stub backend. The backend is
 * seeded with one public album of two photos, a new picture is put on the device, and the album
 * page is opened from the tab. The edit screen comes prefilled, refuses an emptied name, then
 * saves a new name, description, private setting and picked cover. The page header and the album
 * refetched from the server must both show the changes.
 */
package com.ixvivik.ixvivik.ui.social.my;

import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.MySocialAlbumDTO;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** My album's name, description, privacy and cover changed from its page's settings button. */
@RunWith(RobolectricTestRunner.class)
public class EditAlbumJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void anAlbumsInfoAndCoverAreChanged() throws Exception {
        MainActivity main = AlbumJobSupport.startToMain().get();
        // signIn's result is the owner passed to addAlbum, so the seeded album belongs to the
        // signed-in user.
        long me = AppTestSupport.signIn(server, "13800000018", "album18");
        server.addAlbum(me, "旅行", true, AlbumJobSupport.jpeg(0x3366CC), AlbumJobSupport.jpeg(0xCC6633));
        byte[] cover = AlbumJobSupport.jpeg(0x66CC33);
        AlbumJobSupport.picture("IMG_0018.jpg", cover);
        // The tab waits for 2 items (the add cell plus the seeded album), and position 1 is that
        // album, expected to show 2 photos.
        SocialAlbumPhotosActivity page = AlbumJobSupport.openAlbum(main, AlbumJobSupport.openAlbumTab(main, 1), 1, 2);
        assertEquals("旅行", text(page, R.id.tv_header_title));
        assertEquals("2张照片 ｜ 公开", text(page, R.id.tv_header_subtitle));

        page.findViewById(R.id.iv_album_setting).performClick();
        EditSocialAlbumActivity edit = AppTestSupport.follow(page, EditSocialAlbumActivity.class);
        EditText name = edit.findViewById(R.id.et_album_name);
        assertEquals("旅行", name.getText().toString());
        // an emptied name is not saved
        name.setText("");
        edit.tvRight.performClick();
        // An emptied name gets the same hint toast the create screen shows when no name is given.
        assertEquals(edit.getString(R.string.new_album_edit_text_hint), ShadowToast.getTextOfLatestToast());

        name.setText("海边旅行");
        ((EditText) edit.findViewById(R.id.et_album_description)).setText("三亚，冬天");
        edit.findViewById(R.id.rb_private).performClick();
        edit.findViewById(R.id.ll_album_cover).performClick();
        AlbumJobSupport.pick(edit, 1);
        edit.tvRight.performClick();
        AppTestSupport.waitUntil("the album saved", edit::isFinishing);
        assertEquals(edit.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());

        // the album page's header takes the new values; the server holds them and the new cover
        AlbumJobSupport.returnResult(page, edit);
        // The title is checked right after the result is handed back, while the subtitle is waited
        // for.
        assertEquals("海边旅行", text(page, R.id.tv_header_title));
        AppTestSupport.waitUntil("the header", () -> text(page, R.id.tv_header_subtitle).equals("2张照片 ｜ 私密"));
        // get(0) is the seeded album, the only one this user has.
        MySocialAlbumDTO album = SocialAlbumServiceWrapper.myAlbumList().blockingFirst().getSocialAlbumListDTO().getAlbumList().get(0);
        assertEquals("海边旅行", album.getTitle());
        assertEquals("三亚，冬天", album.getDescription());
        assertEquals(0, album.getPublics());
        assertArrayEquals(cover, server.file(album.getThumb()));
    }
}
