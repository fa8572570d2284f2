/*
 * Publishes a version on the backend and takes the download URL from an update check made as an
 * older version. It then points the update service at that URL with ".missing" appended.
 * onHandleIntent is called directly on the built service, so the download runs synchronously
 * inside the test. Afterwards the updating flag must be false and no activity may have been
 * started.
 */
package com.ixvivik.ixvivik.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.network.http.wrapper.AppServiceWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The update download when the URL the update check names serves nothing. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateServiceTest {

    @Test
    public void aFailedDownloadClearsTheFlagAndOpensNoInstaller() throws Exception {
        BackendServer server = new BackendServer().start();
        try {
            server.publishVersion("android", "9.0.0", "新版本", new byte[1000]);
            // The check reports version 1.0.1.10917 against the published 9.0.0, and the download
            // URL is read from the returned update info.
            String url = AppServiceWrapper.checkAppUpdate("android", "1.0.1.10917").blockingFirst().getUpdateInfo().getDownloadUrl();

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkUpdateService.class)
                    .putExtra("extra_app_name", "IxviVik")
                    .putExtra("extra_download_url", url + ".missing");
            // a URL that serves nothing: no installer, the flag is still cleared
            App.setIsUpdating(true);
            Robolectric.buildIntentService(ApkUpdateService.class, intent).create().get().onHandleIntent(intent);
            assertFalse(App.isUpdating());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
