/*
 * Runs the album loader and the album-media loader against a fake media provider registered under
 * the MediaStore authority. Pictures go into the provider, and the loaders run on a real
 * FragmentActivity. Each cursor callback is turned into a list and stored in an AtomicReference,
 * which the test polls while draining the main looper. The album pass checks bucket grouping,
 * counts, the "all" entry and its cover. The media pass checks the order within an album and the
 * leading capture cell.
 */
package com.ixvivik.ixvivik.data.storage.mediastore.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Media;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The Local tab and the picker read the device's pictures: albums by bucket, then an album's pictures. */
@RunWith(RobolectricTestRunner.class)
public class AlbumLoaderManagerTest {

    /** The device's media provider: an images table that answers the loaders' queries. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * An in-memory SQLite database owned by this provider instance; its rows last only as long
         * as the provider does.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names match the MediaStore.Images.Media constants that picture() writes,
            // so the loaders' projections and selections resolve against this table.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT,"
                    + " mime_type TEXT, _size INTEGER, datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored, and the projection, selection, arguments and sort order pass
            // straight through, so the loaders' own SQL decides both filtering and order.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the insert URI; SQLiteDatabase.insert returns -1 if the
            // row could not be written.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes one row with a fixed id. Bucket "1" is displayed as Camera and any other bucket as
     * Screenshots.
     */
    private static void picture(FakeMediaProvider provider, long id, String bucket, String mimeType, long size, long taken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media._ID, id);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket.equals("1") ? "Camera" : "Screenshots");
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        provider.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms each round, which
     * gives the loader about five seconds. If no result arrived it returns null, and the caller
     * fails on first use.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    /**
     * Builds a new manager for each call, turns each cursor row into a Media, and destroys the
     * manager once the result is in.
     */
    private static List<Media> loadMedia(FragmentActivity activity, Album album, boolean capture) throws InterruptedException {
        AtomicReference<List<Media>> loaded = new AtomicReference<>();
        AlbumMediaLoaderManager manager = new AlbumMediaLoaderManager();
        manager.onCreate(activity, new AlbumMediaLoaderManager.AlbumMediaCallbacks() {
            @Override
            public void onAlbumMediaLoad(Cursor cursor) {
                List<Media> media = new ArrayList<>();
                while (cursor.moveToNext()) {
                    media.add(Media.valueOf(cursor));
                }
                loaded.set(media);
            }

            @Override
            public void onAlbumMediaReset() {
            }
        });
        manager.loadMedia(album, capture);
        List<Media> media = await(loaded);
        manager.onDestroy();
        return media;
    }

    @Test
    public void albumsGroupPicturesByBucketAndListThemNewestFirst() throws InterruptedException {
        // Registered under MediaStore.AUTHORITY, so queries to Images.Media.EXTERNAL_CONTENT_URI
        // reach this provider.
        FakeMediaProvider provider = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        picture(provider, 1, "1", "image/jpeg", 100, 1000);
        picture(provider, 2, "1", "image/png", 100, 3000);
        picture(provider, 3, "2", "image/gif", 100, 2000);
        picture(provider, 4, "1", "video/mp4", 100, 4000);  // not a picture type
        picture(provider, 5, "1", "image/jpeg", 0, 5000);   // empty file
        // The Creator instance is not kept. The test relies on what building it does to the
        // selection spec, together with the main-scenario flag, to restrict loading to image
        // types.
        SelectionSpec.setUseForMainScenario(true);
        new SelectionSpec.Creator(null, MimeType.ofImage());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AtomicReference<List<Album>> albums = new AtomicReference<>();
        AlbumLoaderManager albumLoader = new AlbumLoaderManager(activity, new AlbumLoaderManager.AlbumCallbacks() {
            @Override
            public void onAlbumLoad(Cursor cursor) {
                List<Album> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(Album.valueOf(cursor));
                }
                albums.set(list);
            }

            @Override
            public void onAlbumReset() {
            }
        });
        albumLoader.loadAlbums();
        List<Album> loaded = await(albums);
        // Only ids 1, 2 and 3 count: id 4 drops out for its video type and id 5 for its zero size.
        // That gives "all" = 3, Camera = 2 (ids 1 and 2) and Screenshots = 1 (id 3).
        assertEquals(3, loaded.size());
        Album all = loaded.get(0);
        Album camera = loaded.get(1);
        assertTrue(all.isAll());
        assertEquals(3, all.getCount());
        // The cover is the newest counted picture. Id 2, taken at 3000, beats id 3 at 2000 and id
        // 1 at 1000; ids 5 and 4 are newer but were filtered out.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), all.getCoverUri());
        assertEquals("Camera", camera.getDisplayName(activity));
        assertEquals(2, camera.getCount());
        assertEquals(1, loaded.get(2).getCount());

        // Camera's pictures come newest first: id 2 (3000), then id 1 (1000).
        List<Media> cameraMedia = loadMedia(activity, camera, false);
        assertEquals(2, cameraMedia.size());
        assertEquals(2, cameraMedia.get(0).id);
        assertEquals(1, cameraMedia.get(1).id);

        // with capture on, the "all" album starts with the camera cell
        List<Media> allMedia = loadMedia(activity, all, true);
        // The three counted pictures plus the capture cell give 4 rows. The order is capture, id 2
        // (3000), id 3 the gif (2000), then id 1, so the gif sits at index 2.
        assertEquals(4, allMedia.size());
        assertTrue(allMedia.get(0).isCapture());
        assertTrue(allMedia.get(2).isGif());
    }
}
