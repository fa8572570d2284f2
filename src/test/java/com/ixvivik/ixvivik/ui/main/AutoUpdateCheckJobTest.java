package com.ixvivik.ixvivik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.utils.ApplicationUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/**
 * The app's own check 30 s after the start when no newer version exists: MainActivity asks
 * for storage to clear old APK downloads; refused, it says where to allow storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateCheckJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void withNoNewerVersionAsksForStorageAndNamesItWhenRefused() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        Thread.sleep(30_000); // the check runs on a timer of real time
        AppTestSupport.waitUntil("storage request", () -> shadowOf(main).getLastRequestedPermission() != null);
        PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, ask.requestedPermissions[0]);

        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.alert_guide_to_open_storage_permission, ApplicationUtils.getAppName(main)),
                ((TextView) refused.findViewById(R.id.dialog_detail_text)).getText().toString());
    }
}
