package com.ixvivik.ixvivik.ui.setting;

import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.tap;
import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.textOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.service.ApkUpdateService;
import com.ixvivik.ixvivik.ui.base.GlobalAppUpdateAlertDialogActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.utils.ApplicationUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.BackendServer;

/**
 * About finds the newer version and "update now" downloads its APK through the update
 * service once storage is allowed (refused, the update is offered again); the app's own check
 * 30 s after the start prompts too; with no newer version About says the app is up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /** The update prompt just started: its dialog, titled with the new version and showing its notes. */
    private static Dialog prompt(Activity from) {
        AppTestSupport.follow(from, GlobalAppUpdateAlertDialogActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(from.getString(R.string.found_new_version) + " 1.0.2.0", dialogText(dialog, R.id.dialog_title_text));
        assertEquals("修复上传失败", dialogText(dialog, R.id.dialog_detail_text));
        return dialog;
    }

    /** About, opened from Settings, once its check has found the newer version. */
    private static AboutActivity aboutWithUpdate(SettingActivity settings) {
        tap(settings, R.id.ll_version);
        AboutActivity about = AppTestSupport.follow(settings, AboutActivity.class);
        AppTestSupport.waitUntil("check from About", () -> about.getString(R.string.to_be_updated)
                .equals(textOf(about, R.id.tv_detect_updates_result)));
        return about;
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void promptsForTheNewVersionAndDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = new byte[50_000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        server.publishVersion("android", "1.0.2.0", "修复上传失败", apk);
        // on a device the public Download folder lies under external storage (the provider's root)
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        MainActivity main = SettingJobSupport.start();
        long started = System.currentTimeMillis(); // MainActivity is up: its update check comes 30 s later
        AppTestSupport.signIn(server, "13800000034", "abc123");
        SettingActivity settings = SettingJobSupport.openSettings(main);

        // About checks on opening; "update now" asks for storage; refused, it says where to allow
        // it, nothing downloads and the update is offered again
        AboutActivity refusing = aboutWithUpdate(settings);
        GlobalAppUpdateAlertDialogActivity asking = AppTestSupport.follow(refusing, GlobalAppUpdateAlertDialogActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        PermissionsRequest ask = shadowOf(asking).getLastRequestedPermission();
        asking.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.alert_guide_to_open_storage_permission, ApplicationUtils.getAppName(app)),
                dialogText(ShadowDialog.getLatestDialog(), R.id.dialog_detail_text));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(App.isUpdating());
        refusing.finish();

        // granted, "update now" starts the download
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AboutActivity about = aboutWithUpdate(settings);
        prompt(about).findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(App.isUpdating());
        assertEquals(app.getString(R.string.tips_downloading_apk), ShadowToast.getTextOfLatestToast());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(ApkUpdateService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(ApkUpdateService.class, download).create().startCommand(0, 1);
        AppTestSupport.waitUntil("download", () -> !App.isUpdating());
        File apkFile = new File(downloads, CommonConstants.DIRECTORY_APK + "/" + CommonConstants.NAME_APK);
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction()); // the installer
        about.finish();

        // the app's own check, 30 s after the start, prompts as well; "not now" closes it
        Thread.sleep(Math.max(0, started + 30_000 - System.currentTimeMillis()));
        AppTestSupport.waitUntil("automatic check", () -> shadowOf(app).peekNextStartedActivity() != null);
        prompt(main).findViewById(R.id.dialog_btn_negative).performClick();
        assertFalse(App.isUpdating());

        // the installed version is the newest again (the new one was withdrawn): About says so
        server.publishVersion("android", "1.0.1.10917", "", apk);
        tap(settings, R.id.tv_version_result);
        AboutActivity again = AppTestSupport.follow(settings, AboutActivity.class);
        AppTestSupport.waitUntil("check from About", () -> again.getString(R.string.latest_version)
                .equals(textOf(again, R.id.tv_detect_updates_result)));
    }
}
