/*
 * Runs the Local tab's picture-sending flow end to end under Robolectric, against a BackendServer
 * started and stopped inside the test. A fake media provider is registered first and filled with
 * ten camera photos whose files exist on disk, so the album list, the album grid and the lookup of
 * a picture's file path all read the same rows. The test then signs in, opens the Camera album,
 * selects until the limit refuses one, drops one in the preview and sends the rest to a phone
 * number. Each finished activity's result is passed to the activity that started it through
 * receiveResult, in the order the app would receive them. The static text helper is shared with
 * the received-files test.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import static com.ixvivik.ixvivik.AppTestSupport.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.mediastore.loader.AlbumLoaderManagerTest.FakeMediaProvider;
import com.ixvivik.ixvivik.ui.base.BaseAdapter;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.transmission.TransmitConversationActivity;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/**
 * On the Local tab the user opens an album, picks pictures (nine at most), previews one and
 * drops it, then sends the rest to a phone number: the conversation with that number shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLocalPicturesJobTest {

    /** The media provider with each picture's file, which PathUtils reads (_data) by the picture's uri. */
    public static class MediaProvider extends FakeMediaProvider {
        /**
         * Maps a media row's id, the last path segment of the uri returned by insert, to the file
         * path given in that row's DATA column.
         */
        private final Map<String, String> files = new HashMap<>();

        /**
         * DATA is removed before the parent provider stores the row and is kept here under the new
         * row's id, so album queries see every other column while the path stays available to a
         * later lookup by the picture's uri.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String file = values.getAsString(MediaStore.MediaColumns.DATA);
            values.remove(MediaStore.MediaColumns.DATA);
            Uri row = super.insert(uri, values);
            files.put(row.getLastPathSegment(), file);
            return row;
        }

        /**
         * Only queries whose projection asks for DATA are answered from the recorded paths; all
         * others go to the parent provider.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (!Arrays.asList(projection).contains(MediaStore.MediaColumns.DATA)) {
                return super.query(uri, projection, selection, args, sortOrder);
            }
            // The cursor uses the caller's projection and gets one row with the path when the
            // uri's id was inserted here; for an unknown id it stays empty.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (files.containsKey(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{files.get(uri.getLastPathSegment())});
            }
            return cursor;
        }
    }

    /**
     * Reads the text of the TextView with this id under the given view.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void picksNineAtMostPreviewsAndSendsThemToAPhoneNumber() throws Exception {
        // The server is stopped in the finally block, so it is shut down even when an assertion
        // fails.
        BackendServer server = new BackendServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Registered under the MediaStore authority before any insert, so the content resolver
            // writes the photos into this MediaProvider.
            Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
            // ten photos in the camera folder, one a minute: IMG_10 is the newest
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            folder.mkdirs();
            List<String> paths = new ArrayList<>();
            // For i from 1 to 10 each file holds three bytes ending in i, DATE_TAKEN is i minutes
            // (IMG_3 gets 180000), and paths.add(0, …) puts each newer path first, so paths ends
            // as IMG_10, IMG_9, …, IMG_1, the order the grid is expected to show.
            for (int i = 1; i <= 10; i++) {
                File photo = new File(folder, "IMG_" + i + ".jpg");
                Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
                paths.add(0, photo.getPath());
                ContentValues row = new ContentValues();
                // All ten rows share bucket id 1 and the name Camera, so they form a single album
                // of ten.
                row.put(MediaStore.Images.Media.BUCKET_ID, "1");
                row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
                row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                row.put(MediaStore.Images.Media.SIZE, 3);
                row.put(MediaStore.Images.Media.DATE_TAKEN, 60_000L * i);
                row.put(MediaStore.MediaColumns.DATA, photo.getPath());
                app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            }
            // Read permission is granted before MainActivity starts, so the Local tab can query
            // the library.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            // The recipient must exist on the backend for the send at the end.
            server.createUser("13900000002", null);
            MainActivity main = AppTestSupport.startToMain();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the transfer engine starts
            AppTestSupport.signIn(server, "13800000001", "secret123");

            // the Local tab (a tap on a tab sets the current tab) opens on the picture library
            ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView albums = LocalAlbumsFragment.getInstance().getView().findViewById(R.id.rv_albums);
            // The album list loads asynchronously, hence the wait; with this one bucket it shows
            // two rows and Camera is the second.
            AppTestSupport.waitUntil("albums", () -> albums.getAdapter().getItemCount() == 2);
            View camera = cell(albums, 1);
            assertEquals("Camera", text(camera, R.id.tv_album_name));
            assertEquals("10", text(camera, R.id.tv_album_media_count));
            camera.performClick();
            LocalAlbumMediaActivity album = AppTestSupport.follow(main, LocalAlbumMediaActivity.class);
            RecyclerView grid = album.findViewById(R.id.rv_media);
            // The grid may not have an adapter yet, so the wait checks for null before counting
            // the ten pictures.
            AppTestSupport.waitUntil("pictures", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);

            // nine pictures, newest first; the tenth is refused
            for (int i = 0; i < 10; i++) {
                // Checks go in grid order: the first nine select IMG_10 down to IMG_2, and the
                // tenth, IMG_1, draws the over-limit toast and leaves its check box disabled.
                cell(grid, i).findViewById(R.id.check_view).performClick();
            }
            assertEquals(album.getString(R.string.picker_over_max_count, 9), ShadowToast.getTextOfLatestToast());
            assertFalse(cell(grid, 9).findViewById(R.id.check_view).isEnabled());
            assertEquals(album.getString(R.string.transfer, 9), text(album.getWindow().getDecorView(), R.id.tv_transfer));

            // a look at the newest, which the user then drops
            cell(grid, 0).findViewById(R.id.iv_thumbnail).performClick();
            // The preview opens on the tapped picture and counts it against the album's ten
            // pictures, not the nine selected.
            LocalAlbumPreviewActivity preview = AppTestSupport.follow(album, LocalAlbumPreviewActivity.class);
            AppTestSupport.waitUntil("preview", () -> preview.getTitleTextView().getText().toString().equals("1/10"));
            // Unchecking here drops IMG_10 from the selection; back finishes the preview with its
            // result, and handing that to the album moves its preview label from 9 to 8.
            preview.findViewById(R.id.check_view).performClick();
            preview.onBackPressed();
            shadowOf(album).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            assertEquals(album.getString(R.string.image_preview, 8), text(album.getWindow().getDecorView(), R.id.tv_preview));

            // send: MainActivity asks for the phone number, then opens the conversation with it
            album.findViewById(R.id.tv_transfer).performClick();
            // The transfer tap finishes the album with the selection as its result; only once
            // MainActivity receives it does the phone-number dialog appear.
            shadowOf(main).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
            Dialog phone = ShadowDialog.getLatestDialog();
            ((EditText) phone.findViewById(R.id.et_phone_num)).setText("13900000002");
            phone.findViewById(R.id.confirm).performClick();
            // The looper runs after the confirm so the selection is cleared and the conversation
            // start is recorded before both are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, LocalAlbumsFragment.getInstance().getSelectedCollection().count());
            TransmitConversationActivity conversation = AppTestSupport.follow(main, TransmitConversationActivity.class);
            assertEquals("13900000002", conversation.getTitleTextView().getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // its first page, then the send
            RecyclerView bubbles = conversation.findViewById(R.id.rv_conversation);
            @SuppressWarnings("unchecked")
            List<TransmitConversationItem> sent = ((BaseAdapter<TransmitConversationItem, ?>) bubbles.getAdapter()).getItems();
            // Sending is asynchronous, so the test polls until the conversation's adapter holds
            // eight items.
            AppTestSupport.waitUntil("the eight pictures sent", () -> sent.size() == 8);
            // Item i must be paths[i + 1]: item 0 is IMG_9 and item 7 is IMG_2, because IMG_10 was
            // dropped in the preview and IMG_1 was never selected.
            for (int i = 0; i < 8; i++) {
                assertEquals(paths.get(i + 1), sent.get(i).fileUrl);
            }
        } finally {
            server.stop();
        }
    }
}
