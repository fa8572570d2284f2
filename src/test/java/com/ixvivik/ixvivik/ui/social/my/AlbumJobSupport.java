package com.ixvivik.ixvivik.ui.social.my;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.loader.AlbumLoaderManagerTest.FakeMediaProvider;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.ImagePickerAlbumMediaActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/** What the album jobs share: the start, the device's pictures, grid cells, results handed back. */
final class AlbumJobSupport {

    private AlbumJobSupport() {
    }

    /** The device's media provider, whose picture rows point at real files (the path query by id). */
    public static class Pictures extends FakeMediaProvider {
        static final Map<Long, String> PATHS = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (projection != null && Arrays.asList(projection).contains(MediaStore.MediaColumns.DATA)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
                cursor.addRow(new Object[]{PATHS.get(ContentUris.parseId(uri))});
                return cursor;
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    private static Pictures pictures;

    /** A picture taken with the camera: its file in DCIM/Camera and its row in the media provider. */
    static File picture(String name, byte[] bytes) throws IOException {
        if (pictures == null) {
            pictures = Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.BUCKET_ID, "1");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.SIZE, bytes.length);
        row.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() + Pictures.PATHS.size());
        Pictures.PATHS.put(ContentUris.parseId(pictures.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row)),
                file.getPath());
        return file;
    }

    /** A small one-colour JPEG. */
    static byte[] jpeg(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Contents compared regardless of order (as Base64 strings). */
    static Set<String> contents(Stream<byte[]> files) {
        return files.map(Base64.getEncoder()::encodeToString).collect(Collectors.toSet());
    }

    /** A first start up to MainActivity (agreement accepted), kept as a controller so tests can bring it back to the front. */
    static ActivityController<MainActivity> startToMain() {
        Activity welcome = AppTestSupport.launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
    }

    /** Taps the album tab (signed in) and waits until its grid shows the add-album cell and the given albums. */
    static RecyclerView openAlbumTab(MainActivity main, int albums) {
        // what a tap on the tab does (Robolectric's TabHost keeps no indicator views to tap)
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        AppTestSupport.waitUntil("my albums", () -> main.findViewById(R.id.rv_my_social_albums) != null
                && items(main.findViewById(R.id.rv_my_social_albums)) == albums + 1);
        return main.findViewById(R.id.rv_my_social_albums);
    }

    /** Taps an album of the album tab's grid and waits until its page shows the given number of photos. */
    static SocialAlbumPhotosActivity openAlbum(MainActivity main, RecyclerView grid, int position, int photos) {
        AppTestSupport.cell(grid, position).findViewById(R.id.card_social_album).performClick();
        SocialAlbumPhotosActivity page = AppTestSupport.follow(main, SocialAlbumPhotosActivity.class);
        AppTestSupport.waitUntil("the album's photos", () -> ((TextView) page.findViewById(R.id.tv_header_subtitle))
                .getText().toString().startsWith(photos + "张照片"));
        return page;
    }

    /** The items a list shows (its adapter's count may add a load-more footer). */
    static int items(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The text a TextView in a view or screen shows. */
    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    static String text(Activity in, int id) {
        return text(in.getWindow().getDecorView(), id);
    }

    /** Hands what a finished activity set as its result to the activity that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the picker the caller opened, checks the grid cells at the given positions (0 is the camera cell) and applies. */
    static void pick(Activity caller, int... cells) {
        ImagePickerAlbumMediaActivity picker = AppTestSupport.follow(caller, ImagePickerAlbumMediaActivity.class);
        AppTestSupport.waitUntil("the device's pictures", () -> {
            RecyclerView grid = picker.findViewById(R.id.rv_media);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == Pictures.PATHS.size() + 1;
        });
        for (int position : cells) {
            AppTestSupport.cell(picker.findViewById(R.id.rv_media), position).findViewById(R.id.check_view).performClick();
        }
        picker.findViewById(R.id.tv_apply).performClick();
        returnResult(caller, picker);
    }

    /** Taps a button of the dialog shown last. */
    static void tapInDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
