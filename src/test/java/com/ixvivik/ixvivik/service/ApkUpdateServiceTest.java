package com.ixvivik.ixvivik.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.network.http.wrapper.AppServiceWrapper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.backend.BackendServer;

/** The update download: the APK the update check names lands in Download/ixvivik and goes to the installer. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateServiceTest {

    @Test
    public void downloadsTheNamedApkAndHandsItToTheInstaller() throws Exception {
        BackendServer server = new BackendServer().start();
        try {
            byte[] apk = new byte[100_000];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) (i * 31);
            }
            server.publishVersion("android", "9.0.0", "新版本", apk);
            String url = AppServiceWrapper.checkAppUpdate("android", "1.0.1.10917").blockingFirst().getUpdateInfo().getDownloadUrl();

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkUpdateService.class)
                    .putExtra("extra_app_name", "IxviVik")
                    .putExtra("extra_download_url", url);
            // on a device the public Download folder lies under external storage, where the provider's
            // external-path root is; Robolectric keeps the two apart unless told
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
            App.setIsUpdating(true);
            Robolectric.buildIntentService(ApkUpdateService.class, intent).create().get().onHandleIntent(intent);

            File apkFile = new File(downloads, CommonConstants.DIRECTORY_APK + "/" + CommonConstants.NAME_APK);
            assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
            assertFalse(App.isUpdating());
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            Uri uri = install.getData();
            assertEquals("content", uri.getScheme());
            assertEquals(CommonConstants.PROVIDER_APK_UPDATE, uri.getAuthority());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

            // a URL that serves nothing: no installer, the flag is still cleared
            App.setIsUpdating(true);
            intent.putExtra("extra_download_url", url + ".missing");
            Robolectric.buildIntentService(ApkUpdateService.class, intent).create().get().onHandleIntent(intent);
            assertFalse(App.isUpdating());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
