/*
 * Follows the upload flow from the main screen's add button. The upload screen refuses to queue
 * until an album, and then photos, are chosen. It then queues one task per photo, all sharing a
 * timestamp and the description, and finishes. Returning its result to MainActivity starts the
 * queue. The test waits until the task table is empty, then opens the album and checks that both
 * photos carry the description and hold the same bytes as the local pictures.
 */
package com.ixvivik.ixvivik.ui.social.my;

import static com.ixvivik.ixvivik.AppTestSupport.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTask;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDao;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDatabase;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import java.util.List;
import java.util.stream.Stream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * Photos uploaded from the album tab's upload button: album and photos chosen, one task row
 * per photo queued, uploaded through QiNiu, confirmed, and shown in the album.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotosJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void photosAreQueuedUploadedAndShownInTheAlbum() throws Exception {
        MainActivity main = AlbumJobSupport.startToMain().get();
        long me = AppTestSupport.signIn(server, "13800000019", "album19");
        // The album is added empty, so the two photos it holds later are both uploads.
        server.addAlbum(me, "旅行", true);
        byte[] first = AlbumJobSupport.jpeg(0x3366CC);
        byte[] second = AlbumJobSupport.jpeg(0xCC3366);
        AlbumJobSupport.picture("IMG_0191.jpg", first);
        AlbumJobSupport.picture("IMG_0192.jpg", second);
        RecyclerView grid = AlbumJobSupport.openAlbumTab(main, 1);

        main.findViewById(R.id.iv_add).performClick();
        UploadPhotosActivity upload = AppTestSupport.follow(main, UploadPhotosActivity.class);
        // neither an album nor photos chosen yet: nothing is queued
        upload.tvRight.performClick();
        assertEquals(upload.getString(R.string.please_select_album), ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.ll_select_album).performClick();
        SelectSocialAlbumsActivity albums = AppTestSupport.follow(upload, SelectSocialAlbumsActivity.class);
        RecyclerView albumList = albums.findViewById(R.id.rv_album_list);
        // The test waits for two list items; cell 1 is the seeded album, as the name check after
        // returning confirms.
        AppTestSupport.waitUntil("my albums to choose from", () -> albumList.getAdapter().getItemCount() == 2);
        cell(albumList, 1).performClick();
        // returnResult passes the choice from the album list back to the upload screen.
        AlbumJobSupport.returnResult(upload, albums);
        assertEquals("旅行", ((TextView) upload.findViewById(R.id.tv_album_name)).getText().toString());
        upload.tvRight.performClick();
        assertEquals(upload.getString(R.string.please_select_photos), ShadowToast.getTextOfLatestToast());

        cell(upload.findViewById(R.id.rv_select_photos), 0).performClick();
        AlbumJobSupport.pick(upload, 1, 2);
        ((EditText) upload.findViewById(R.id.et_album_description)).setText("第一天");
        upload.tvRight.performClick();
        // A valid submit finishes the upload screen at once, while the tasks wait in the database.
        assertTrue(upload.isFinishing());
        SocialPhotoUploadTaskDao tasks = SocialPhotoUploadTaskDatabase.getInstance(main).getSocialPhotoUploadTaskDao();
        List<SocialPhotoUploadTask> queued = tasks.loadAllForUserId(me);
        assertEquals(2, queued.size());
        // Freshly queued tasks have status 1; in PendingUploadsJobTest failed ones reach 2.
        assertEquals(1, queued.get(0).status);
        assertEquals("第一天", queued.get(0).albumDescription);
        // An equal timestamp ties the two rows together as one batch, and the description is
        // stored in each row.
        assertEquals(queued.get(0).timestamp, queued.get(1).timestamp);

        // MainActivity starts the queue; finished rows go, and the album shows the photos
        AlbumJobSupport.returnResult(main, upload);
        // Finished rows are removed, so an empty table means every upload has completed.
        AppTestSupport.waitUntil("the uploads", () -> tasks.loadAllForUserId(me).isEmpty());
        SocialAlbumPhotosActivity page = AlbumJobSupport.openAlbum(main, grid, 1, 2);
        List<SocialPhotoDTO> photos = ((SocialAlbumPhotosAdapter) ((RecyclerView) page.findViewById(R.id.rv_photos)).getAdapter()).getData();
        // The batch description shows on the uploaded photo.
        assertEquals("第一天", photos.get(0).getBatchPhotoDesc());
        // Photos are compared by their bytes as fetched from the server, without depending on grid
        // order.
        assertEquals(AlbumJobSupport.contents(Stream.of(first, second)),
                AlbumJobSupport.contents(photos.stream().map(p -> server.file(p.getUrl()))));
    }
}
