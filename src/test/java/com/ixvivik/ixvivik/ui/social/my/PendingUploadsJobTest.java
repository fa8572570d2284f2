/*
 * Reproduces failed uploads. Two local pictures are queued for the seeded album, and the album
 * page starts the queue with io work forced onto the calling thread. The server is then stopped,
 * so both task rows reach status 2 in the upload-task database. After a restart the album page
 * shows the upload bar with a count of 2. In the upload manager one row is dropped and the other
 * retried; the album then holds two photos, and the newest one's stored bytes equal the retried
 * picture.
 */
package com.ixvivik.ixvivik.ui.social.my;

import static com.ixvivik.ixvivik.AppTestSupport.cell;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.items;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.tapInDialog;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDao;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDatabase;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/**
 * Two photos whose upload met a dropped connection wait in the upload manager as failed;
 * one is deleted, the other uploaded again once the connection is back.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingUploadsJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void failedUploadsAreDeletedOrUploadedAgain() throws Exception {
        MainActivity main = AlbumJobSupport.startToMain().get();
        long me = AppTestSupport.signIn(server, "13800000020", "album20");
        server.addAlbum(me, "旅行", true, AlbumJobSupport.jpeg(0x808080));
        byte[] retried = AlbumJobSupport.jpeg(0x3366CC);
        AlbumJobSupport.picture("IMG_0201.jpg", retried);
        AlbumJobSupport.picture("IMG_0202.jpg", AlbumJobSupport.jpeg(0xCC3366));
        SocialAlbumPhotosActivity page = AlbumJobSupport.openAlbum(main, AlbumJobSupport.openAlbumTab(main, 1), 1, 1);
        // Nothing is pending yet, so the upload bar is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rl_upload).getVisibility());

        page.findViewById(R.id.iv_floating_add_photo).performClick();
        UploadPhotosActivity upload = AppTestSupport.follow(page, UploadPhotosActivity.class);
        cell(upload.findViewById(R.id.rv_select_photos), 0).performClick();
        AlbumJobSupport.pick(upload, 1, 2);
        upload.tvRight.performClick();
        // the album page starts the queue; the connection drops once the upload tokens are in hand
        // (the io work runs at once here, so the tokens' replies wait on the main thread)
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // receiveResult hands the upload screen's intent, result code and result data to the album
        // page as an activity result.
        shadowOf(page).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        // The handler is reset right after the result is delivered, so only the queue start runs
        // on the trampoline and later io work uses the normal schedulers.
        RxJavaPlugins.reset();
        // With the server stopped straight away, the uploads' later requests fail and both tasks
        // end as failed.
        server.stop();
        SocialPhotoUploadTaskDao tasks = SocialPhotoUploadTaskDatabase.getInstance(main).getSocialPhotoUploadTaskDao();
        // Both rows must reach status 2 before the server is restarted.
        AppTestSupport.waitUntil("two failed uploads",
                () -> tasks.loadAllForUserId(me).stream().filter(t -> t.status == 2).count() == 2);
        // The server is restarted before the retry; the failed rows stay in the database until
        // they are acted on.
        server.start();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_upload).getVisibility());
        // tv_upload_num counts the failed tasks waiting in the manager.
        assertEquals("2", text(page, R.id.tv_upload_num));

        page.findViewById(R.id.rl_upload).performClick();
        UploadPhotosManagerActivity manager = AppTestSupport.follow(page, UploadPhotosManagerActivity.class);
        RecyclerView rows = manager.findViewById(R.id.rv_upload_photos);
        assertEquals(2, items(rows));
        for (int row = 0; row < 2; row++) {
            assertEquals("上传到“旅行”", text(cell(rows, row), R.id.tv_album_name));
            // Each row names its target album and shows the failed label.
            assertEquals(manager.getString(R.string.upload_failed), text(cell(rows, row), R.id.tv_desc));
        }
        // a row's choices dismissed: nothing changes
        cell(rows, 0).performClick();
        tapInDialog(R.id.tv_select_cancel);
        // After the dismissed dialog both task rows are still in the database.
        assertEquals(2, tasks.loadAllForUserId(me).size());

        // the newer photo given up, the older uploaded again: it joins the album, the rows are gone
        cell(rows, 0).performClick();
        // In the row's dialog, title_two gives up the photo and title_one, used below, uploads it
        // again.
        tapInDialog(R.id.tv_select_title_two);
        // The row disappears without any wait, so no polling is needed.
        assertEquals(1, items(rows));
        cell(rows, 0).performClick();
        tapInDialog(R.id.tv_select_title_one);
        // "2张照片" means the seeded photo plus the retried one.
        AppTestSupport.waitUntil("the photo in the album", () -> text(page, R.id.tv_header_subtitle).startsWith("2张照片"));
        AppTestSupport.waitUntil("no rows left", () -> items(rows) == 0);
        assertEquals(View.GONE, page.findViewById(R.id.rl_upload).getVisibility());
        String newest = ((SocialAlbumPhotosAdapter) ((RecyclerView) page.findViewById(R.id.rv_photos)).getAdapter()).getItem(0).getUrl();
        // The newest grid item's URL resolves on the server to the retried bytes, which shows it
        // was the kept picture that went up.
        assertArrayEquals(retried, server.file(newest));
    }
}
