/*
 * Sends feedback from Settings, covering the refused attempt and then the full send. Two
 * screenshot files are written under Pictures and inserted as rows into a media provider from
 * another test class. Read storage is then granted so the picker can list them. The form is filled
 * in: an option, two texts, a contact, and a rating set by a real touch. A commit without photos
 * must show a toast and leave the server with no feedback. The picker is then started from the
 * intent the form sent, both screenshots are checked, and its result is handed back to the form.
 * The second commit must close the form. The server's record must hold every field and both
 * screenshots' bytes.
 */
package com.ixvivik.ixvivik.ui.setting;

import static com.ixvivik.ixvivik.AppTestSupport.cell;
import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.tap;
import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.ImagePickerAlbumMediaActivity;
import com.ixvivik.ixvivik.ui.local.albums.SendLocalPicturesJobTest;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/**
 * Settings, feedback: problem type, description, contact, a rating and two screenshots from
 * the picker reach the server; without a screenshot nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    /**
     * Static and shared through the class rule, so the account and the uploaded images live on one
     * server.
     */
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /** A finger tap at a fraction of the bar's width. */
    private static void tapAt(View bar, float fraction) {
        // The x position lies inside the bar's padding; with width 300, padding 10 on each side
        // and fraction 0.75, x = 10 + 280 × 0.75 = 220.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        // Down and up land at the same point, half the bar's height, 80 ms apart, so the bar
        // treats them as one tap.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sendsFeedbackWithScreenshotsButNotWithout() throws Exception {
        // two screenshots in the device's media library
        Robolectric.setupContentProvider(SendLocalPicturesJobTest.MediaProvider.class, MediaStore.AUTHORITY);
        // The files sit in a Screenshots folder under the public Pictures directory; each row's
        // DATA column below points at its file.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        folder.mkdirs();
        // Each shot is three bytes, the same in both files except the last byte (0 or 1), so the
        // uploads can be told apart by content.
        byte[][] shots = new byte[2][];
        for (int i = 0; i < 2; i++) {
            shots[i] = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i};
            File shot = new File(folder, "shot" + i + ".jpg");
            Files.write(shot.toPath(), shots[i]);
            ContentValues row = new ContentValues();
            // Both rows share one bucket id and name, so the picker groups them into one album.
            row.put(MediaStore.Images.Media.BUCKET_ID, "2");
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Screenshots");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Images.Media.SIZE, shots[i].length);
            // DATE_TAKEN is 60 000 ms for shot 0 and 120 000 ms for shot 1, so shot 1 is the newer
            // one.
            row.put(MediaStore.Images.Media.DATE_TAKEN, 60_000L * (i + 1));
            row.put(MediaStore.MediaColumns.DATA, shot.getPath());
            // The insert goes through the media provider registered above, so the picker's query
            // finds these rows.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        // Granted before the picker starts, so it can read the media library without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        MainActivity main = SettingJobSupport.start();
        AppTestSupport.signIn(server, "13800000033", "abc123");
        SettingActivity settings = SettingJobSupport.openSettings(main);
        tap(settings, R.id.ll_feedback);
        FeedbackActivity feedback = AppTestSupport.follow(settings, FeedbackActivity.class);
        // This option is sent to the server as "2"; the record check below depends on it.
        tap(feedback, R.id.rb3);
        type(feedback, R.id.edit_feedback1, "上传总是失败");
        type(feedback, R.id.edit_feedback2, "加一个重试按钮");
        type(feedback, R.id.edit_contact, "13800000033");
        RatingBar rating = feedback.findViewById(R.id.go_rating);
        tapAt(rating, 0.75f);
        // A tap three quarters of the way across must give exactly 4 stars, matching the "4" score
        // the server receives.
        assertEquals(4f, rating.getRating(), 0f);

        // the mistake: no screenshot yet
        tap(feedback, R.id.tv_commit);
        // Committing without a photo only shows a toast; the check on the server confirms no
        // request was sent.
        assertEquals(feedback.getString(R.string.please_select_photos), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedbacks().isEmpty());

        // the add cell opens the picker (camera cell first); both screenshots come back
        RecyclerView photos = feedback.findViewById(R.id.rv_select_photos);
        // Cell 0 of the photo grid opens the picker for a result; the test must build that
        // activity itself from the recorded intent.
        cell(photos, 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        ImagePickerAlbumMediaActivity picker = Robolectric.buildActivity(ImagePickerAlbumMediaActivity.class, pick.intent).setup().get();
        // The picker loads its media later; 3 items means the camera cell plus the two
        // screenshots.
        AppTestSupport.waitUntil("pictures", () -> {
            RecyclerView media = picker.findViewById(R.id.rv_media);
            return media != null && media.getAdapter() != null && media.getAdapter().getItemCount() == 3;
        });
        RecyclerView grid = picker.findViewById(R.id.rv_media);
        // Cells 1 and 2 are the two screenshots, after the camera cell at 0.
        cell(grid, 1).findViewById(R.id.check_view).performClick();
        cell(grid, 2).findViewById(R.id.check_view).performClick();
        tap(picker, R.id.tv_apply);
        // The picker's result code and intent are handed back to the form by hand, as the system
        // would.
        shadowOf(feedback).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After the two picks the form's photo list has three cells.
        assertEquals(3, photos.getAdapter().getItemCount());

        tap(feedback, R.id.tv_commit);
        // A successful send closes the form, so the record is read only after that.
        AppTestSupport.waitUntil("feedback sent", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = server.feedbacks().get(0);
        assertEquals("13800000033", sent.get("account"));
        assertEquals("上传总是失败", sent.get("question"));
        assertEquals("加一个重试按钮", sent.get("suggestion"));
        assertEquals("2", sent.get("option"));
        assertEquals("4", sent.get("score"));
        // The record's images are server paths; the unchecked cast matches how the server stores
        // the list.
        List<String> images = (List<String>) sent.get("images");
        assertEquals(2, images.size());
        // The newer screenshot, shot 1, must come first and shot 0 second, each fetched back and
        // compared byte for byte.
        assertArrayEquals(shots[1], server.file(images.get(0)));
        assertArrayEquals(shots[0], server.file(images.get(1)));
    }
}
