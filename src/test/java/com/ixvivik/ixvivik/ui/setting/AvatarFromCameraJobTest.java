/*
 * Sets the avatar from the camera, end to end, with a fake camera app and the stub backend. A
 * camera activity is registered for the capture intent. The public Pictures folder's parent
 * becomes external storage. The first camera-permission request is denied, and the guide dialog
 * must name the app. The second is granted, and an orange JPEG is written to the URI the app
 * passes to the camera. The result is delivered and the crop screen is confirmed.
 * DeviceMediaShadow lets MediaStore's getBitmap read that written picture instead of a blank one.
 * Native graphics give real pixels, so the uploaded avatar and the Settings image can both be
 * checked for orange.
 */
package com.ixvivik.ixvivik.ui.setting;

import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.mine.MineJobs;
import com.ixvivik.ixvivik.utils.ApplicationUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Arrays;

import stubs.backend.BackendServer;

/** Settings' avatar row, "take a photo": the camera's picture, cropped, becomes my avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceMediaShadow.class)
public class AvatarFromCameraJobTest {
    /**
     * rgb(255, 128, 0); it is compared with assertNear rather than exact equality because the
     * photo passes through JPEG at quality 95.
     */
    private static final int ORANGE = Color.rgb(255, 128, 0);
    /**
     * Static and shared through the class rule, so the signed-in user and the uploaded avatar file
     * live on one server.
     */
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /** The avatar row's menu, then its "take a photo" item; returns the permission request that follows. */
    private static PermissionsRequest takePhoto(SettingActivity settings) {
        // The avatar row opens a menu dialog; its first item must be the take-a-photo string
        // before it is clicked.
        tap(settings, R.id.ll_avatar);
        TextView item = ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_title_one);
        assertEquals(settings.getString(R.string.take_pictures), item.getText().toString());
        item.performClick();
        // Clicking the item asks for permissions rather than starting the camera; the caller
        // answers this request itself.
        return shadowOf(settings).getLastRequestedPermission();
    }

    /**
     * Builds one result per requested permission, all with the same answer; for a request of two
     * permissions denied, {DENIED, DENIED}. The length must match, or the activity's handler would
     * see mismatched arrays.
     */
    private static int[] answers(PermissionsRequest request, int answer) {
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        return results;
    }

    @Test
    public void takesAPhotoAndCropsItIntoTheAvatar() throws Exception {
        // the device's camera app
        Application app = RuntimeEnvironment.getApplication();
        // Without an activity that handles ACTION_IMAGE_CAPTURE in the default category, the
        // capture intent would have nothing to resolve to.
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // on a device the public Pictures folder lies under external storage (the file provider's root)
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());

        MainActivity main = SettingJobSupport.start();
        AppTestSupport.signIn(server, "13800000028", "secret28");
        SettingActivity settings = SettingJobSupport.openSettings(main);

        // the camera permission refused: the app says where to allow it
        PermissionsRequest ask = takePhoto(settings);
        // Only the first requested permission is checked; the request may hold more.
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        // The test calls the activity's handler directly with all permissions denied, standing in
        // for the system dialog.
        settings.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, answers(ask, PackageManager.PERMISSION_DENIED));
        Dialog refused = ShadowDialog.getLatestDialog();
        // The guide text is built from the same string resource and app name, so it matches in any
        // locale.
        assertEquals(settings.getString(R.string.alert_guide_to_open_camera_permission, ApplicationUtils.getAppName(settings)),
                ((TextView) refused.findViewById(R.id.dialog_detail_text)).getText().toString());
        // Dismissing with the negative button clears the dialog before the next attempt.
        refused.findViewById(R.id.dialog_btn_negative).performClick();

        // allowed the next time: the camera app writes its picture where the app asks
        ask = takePhoto(settings);
        // The permissions are granted on the shadow before the callback, so any later permission
        // check inside the activity also passes.
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        settings.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, answers(ask, PackageManager.PERMISSION_GRANTED));
        // The next started activity must be the capture intent; its EXTRA_OUTPUT URI is where the
        // photo must land.
        Intent shot = shadowOf(settings).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A 640x480 bitmap filled with orange stands in for the camera's picture.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(ORANGE);
        // Writing through the content resolver to the app's own output URI is what a camera app
        // does; the app later reads the picture back from that URI.
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // RESULT_OK with null data: the app has to rely on the file at the output URI, not on the
        // returned intent.
        shadowOf(settings).receiveResult(shot, Activity.RESULT_OK, null);

        // the crop screen: confirm uploads the cut-out circle's square
        ClipPhotoActivity clip = AppTestSupport.follow(settings, ClipPhotoActivity.class);
        // Confirming on the crop screen starts the upload; the screen finishes only once that is
        // done.
        tap(clip, R.id.tv_confirm);
        AppTestSupport.waitUntil("avatar uploaded", clip::isFinishing);
        // The success toast is read only after the finish, so it belongs to the upload.
        assertEquals(clip.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        // The avatar path on the current user now points at the uploaded file, which is fetched
        // back from the server.
        byte[] uploaded = server.file(ClientUserManager.getInstance().getCurrentUser().avatar);
        Bitmap avatar = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The centre of the cropped square must still be near orange after cropping and JPEG
        // compression.
        MineJobs.assertNear(ORANGE, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));

        // Settings shows the new avatar
        ImageView shown = settings.findViewById(R.id.iv_avatar_result);
        // Settings updates its avatar view later, so this polls until the view shows orange.
        MineJobs.waitForImage("new avatar in Settings", () -> MineJobs.shows(shown, ORANGE));
    }
}
