/*
 * Drives the avatar flow from the Mine tab against the test's backend: the avatar opens a
 * full-screen view, whose menu saves the picture to the public Pictures folder and then replaces
 * it through the album picker and the crop screen. PictureProvider answers the media store for the
 * one picture the test writes, and its static picture field must be set before the provider is
 * registered. Robolectric does not hand activity results back on its own, so the test pops each
 * started intent and passes results back with receiveResult. The test ends by checking that a crop
 * screen opened without storage access asks for it, then shows the picture.
 */
package com.ixvivik.ixvivik.ui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.loader.AlbumLoaderManagerTest.FakeMediaProvider;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.ImagePickerAlbumMediaActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.setting.AvatarDetailActivity;
import com.ixvivik.ixvivik.ui.setting.ClipPhotoActivity;
import com.ixvivik.ixvivik.ui.setting.DeviceMediaShadow;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.backend.BackendServer;

/** My avatar full screen from Mine; save it; replace it with a picture from the album, cropped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceMediaShadow.class)
public class AvatarJobTest {
    /**
     * Signed in below with the password "secret27".
     */
    private static final String ACCOUNT = "13800000027";
    /**
     * One backend for the whole class, shared by the class rule and the test body.
     */
    private static final BackendServer server = new BackendServer();

    /**
     * A class rule, so it wraps every test in the class once rather than each test on its own.
     */
    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /** The device's media provider with the file behind each picture (its path and its bytes). */
    public static class PictureProvider extends FakeMediaProvider {
        /**
         * Static because Robolectric creates the provider from its class, so the test can reach it
         * only through this field; while it is null, query and openFile throw
         * NullPointerException.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Arrays.equals compares length and order, so only a projection of exactly the DATA
            // column gets the path; any other query, such as the picker's album and media queries,
            // goes to FakeMediaProvider.
            if (!Arrays.equals(projection, new String[]{MediaStore.MediaColumns.DATA})) {
                return super.query(uri, projection, selection, args, sortOrder);
            }
            // One row whatever the uri or selection, so every uri asked about resolves to the same
            // file.
            MatrixCursor path = new MatrixCursor(projection);
            path.addRow(new Object[]{picture.getPath()});
            return path;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Ignores both the uri and the requested mode and always opens the file read-only.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /**
     * Taps the more button every time and reads the item from whichever dialog was shown last, so
     * each call returns the item of a freshly opened menu.
     */
    private static View menuItem(Activity activity, int id) {
        MineJobs.tap(activity.findViewById(R.id.iv_more));
        Dialog menu = ShadowDialog.getLatestDialog();
        return menu.findViewById(id);
    }

    @Test
    public void showsSavesAndReplacesMyAvatar() throws Exception {
        // one picture on the device, in the camera folder
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The result of mkdirs is ignored; it returns false when the folder already exists.
        camera.mkdirs();
        // Set before setupContentProvider so the first query already finds a file.
        PictureProvider.picture = new File(camera, "IMG_1.png");
        try (FileOutputStream out = new FileOutputStream(PictureProvider.picture)) {
            out.write(MineJobs.png(Color.CYAN));
        }
        // Registered under the media store's authority, so resolver calls on MediaStore uris reach
        // PictureProvider.
        Robolectric.setupContentProvider(PictureProvider.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.BUCKET_ID, "1");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Taken from the written file, so the size the row reports matches the bytes openFile
        // serves.
        row.put(MediaStore.Images.Media.SIZE, PictureProvider.picture.length());
        row.put(MediaStore.Images.Media.DATE_TAKEN, 60_000L);

        MainActivity main = AppTestSupport.startToMain();
        // Goes through the resolver to the inherited insert; this needs the activity's resolver,
        // so it comes after the start.
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // Granted before the picker and the save, which both touch external storage.
        shadowOf(main.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View mine = MineJobs.openMine(main).getView();
        AppTestSupport.signIn(server, ACCOUNT, "secret27");
        // The URL before any replacement, used to fetch the original bytes from the server.
        String oldUrl = ClientUserManager.getInstance().getCurrentUser().avatar;

        MineJobs.tap(mine.findViewById(R.id.iv_avatar));
        AvatarDetailActivity detail = AppTestSupport.follow(main, AvatarDetailActivity.class);
        ImageView full = detail.findViewById(R.id.pv_avatar);
        byte[] old = server.file(oldUrl);
        // The server picture's corner colour; shows compares the view's centre, so this passes
        // only if both agree within 8 per channel.
        int oldColour = BitmapFactory.decodeByteArray(old, 0, old.length).getPixel(0, 0);
        MineJobs.waitForImage("full-screen avatar", () -> MineJobs.shows(full, oldColour));

        // save: the avatar lands in Pictures/sendpic
        menuItem(detail, R.id.tv_select_title_one).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sendpic");
        // list() returns null until the folder exists, so the wait checks for null first and then
        // for exactly one file.
        AppTestSupport.waitUntil("saved avatar", () -> saved.list() != null && saved.list().length == 1);
        // The saved file is byte-identical to the server's file, not a re-encoded copy.
        assertArrayEquals(old, Files.readAllBytes(saved.listFiles()[0].toPath()));
        assertEquals(detail.getString(R.string.tips_save_picture_success, saved.getPath()), ShadowToast.getTextOfLatestToast());

        // replace: the album picker; backing out of it changes nothing
        menuItem(detail, R.id.tv_select_title_two).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        // A cancelled result with no data; the next check proves no crop screen was started from
        // it.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The picker is built from the captured intent and set up through resume, acting as the
        // screen the user would see.
        ImagePickerAlbumMediaActivity picker = Robolectric.buildActivity(ImagePickerAlbumMediaActivity.class, pick).setup().get();
        AppTestSupport.waitUntil("picture grid", () -> {
            RecyclerView shown = picker.findViewById(R.id.rv_media); // comes with the album's fragment
            // Two items: the camera cell plus the single picture in the provider.
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2;
        });
        RecyclerView grid = picker.findViewById(R.id.rv_media);
        // Without a measure and layout no view holders exist, and findViewHolderForAdapterPosition
        // would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_view).performClick(); // 0 is the camera cell
        picker.findViewById(R.id.tv_apply).performClick();
        // Hands the picker's result code and data to the detail screen under the original request.
        shadowOf(detail).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ClipPhotoActivity clip = AppTestSupport.follow(detail, ClipPhotoActivity.class);
        MineJobs.tap(clip.findViewById(R.id.tv_confirm));
        // The crop screen finishes once the upload completes, so its finishing flag marks the end
        // of the upload.
        AppTestSupport.waitUntil("avatar uploaded", clip::isFinishing);
        assertEquals(clip.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        Intent clipped = shadowOf(clip).getResultIntent();
        byte[] uploaded = server.file(clipped.getStringExtra(ClipPhotoActivity.EXTRA_RESULT_AVATAR_URL));
        Bitmap avatar = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // Checked at the centre, where the crop keeps the picture's colour; near allows a
        // difference below 8 per channel, which covers JPEG compression.
        MineJobs.assertNear(Color.CYAN, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));

        // the new avatar, full screen and on Mine
        shadowOf(detail).receiveResult(clip.getIntent(), Activity.RESULT_OK, clipped);
        MineJobs.waitForImage("new full-screen avatar", () -> MineJobs.shows(full, Color.CYAN));
        ImageView onMine = mine.findViewById(R.id.iv_avatar);
        MineJobs.waitForImage("new avatar on Mine", () -> MineJobs.shows(onMine, Color.CYAN));

        // a crop opened without storage access asks for it; once allowed it shows the picture and waits for confirm
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(main.getApplication()).denyPermissions(storage);
        // A second crop screen from the same intent; during setup it requests storage access.
        ClipPhotoActivity asking = Robolectric.buildActivity(ClipPhotoActivity.class, clip.getIntent()).setup().get();
        // The request code is read back so the result can be delivered as the system would.
        int request = shadowOf(asking).getLastRequestedPermission().requestCode;
        shadowOf(main.getApplication()).grantPermissions(storage);
        // Robolectric shows no permission dialog, so the grant is delivered by calling the
        // callback directly.
        asking.onRequestPermissionsResult(request, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the work the grant posted, which loads the picture into the round view.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MineJobs.shows(asking.findViewById(R.id.round_view), Color.CYAN));
        // Still open: with no confirm tap, nothing is uploaded and the screen stays.
        assertFalse(asking.isFinishing());
        // The user's avatar is still the uploaded URL, so reopening the crop changed nothing.
        assertEquals(clipped.getStringExtra(ClipPhotoActivity.EXTRA_RESULT_AVATAR_URL),
                ClientUserManager.getInstance().getCurrentUser().avatar);
    }
}
