/*
 * Fills the media store with ten pictures through the fake provider, grants storage permissions,
 * and opens the picker as a caller would. ImagePicker's builder starts an activity for result, and
 * the test builds the picker activity from that recorded intent. Once the grid adapter holds ten
 * items, it clicks the check marks of the first nine cells. It then checks that the tenth is
 * disabled, that clicking it leaves nine selected, and that the over-limit toast appears.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.data.storage.mediastore.loader.AlbumLoaderManagerTest.FakeMediaProvider;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.ImagePickerAlbumMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The picker every photo job goes through: the check marks build the selection up to its limit,
 * past it the other cells are disabled and a further pick is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** The check mark of a grid cell, after a layout pass that binds every cell anew. */
    private static View checkViewAt(ImagePickerAlbumMediaActivity picker, int position) {
        // A fixed, tall size is measured and laid out so the cells are bound before the lookup; a
        // grid that has not been laid out has no view holders to find.
        RecyclerView grid = picker.findViewById(R.id.rv_media);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check_view);
    }

    @Test
    public void picksUpToNinePicturesAndRefusesTheTenth() throws InterruptedException {
        // Registering under MediaStore.AUTHORITY makes the inserts below, sent through the
        // application's content resolver, land in the fake table.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // ten pictures in two buckets, one a minute: picture i has id i, the grid shows the newest first
        for (int i = 1; i <= 10; i++) {
            ContentValues row = new ContentValues();
            // i % 2 puts even ids in bucket "0", named Camera, and odd ids in bucket "1", named
            // Screenshots. The sizes of 1000·i are all nonzero.
            row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(i % 2));
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, i % 2 == 0 ? "Camera" : "Screenshots");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Images.Media.SIZE, 1000 * i);
            row.put(MediaStore.Images.Media.DATE_TAKEN, 60_000L * i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // opened the way the transfer screen opens it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Set to false before the builder runs, where the album loader test sets it to true
        // through the same static call.
        SelectionSpec.setUseForMainScenario(false);
        ImagePicker.from(caller)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(9)
                .capture(false)
                .forResult(52);
        // forResult asked the caller to start the picker; Robolectric records that intent instead
        // of launching it, so the picker is built from the recorded intent.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ImagePickerAlbumMediaActivity picker = Robolectric.buildActivity(ImagePickerAlbumMediaActivity.class, intent)
                .setup().get();
        // Loading is asynchronous, so each of up to 500 rounds idles the main looper to deliver
        // results and stops once ten cells are shown.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView grid = picker.findViewById(R.id.rv_media);
            if (grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10) {
                break;
            }
            Thread.sleep(10);
        }

        // Nine clicks on cells 0 through 8 reach the limit of 9 set by maxSelectable.
        for (int i = 0; i < 9; i++) {
            checkViewAt(picker, i).performClick();
        }
        // The view is fetched after a fresh layout pass, so its enabled state reflects the full
        // selection.
        View tenth = checkViewAt(picker, 9);
        assertFalse("unpicked cells are disabled at the limit", tenth.isEnabled());
        tenth.performClick();
        assertEquals(9, picker.getSelectedCollection().count());
        // The expected text is picker_over_max_count formatted with the limit 9.
        assertEquals(picker.getString(R.string.picker_over_max_count, 9), ShadowToast.getTextOfLatestToast());
    }
}
