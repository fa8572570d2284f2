/*
 * Handles one download per start intent on the IntentService worker thread, taking the app name
 * and URL from the extras. The response body is streamed to a fixed file under the public
 * Downloads directory while a single notification shows progress, and only after both streams
 * close is the file passed to install. The finally block runs on success and failure alike, so the
 * notification is cancelled and the updating flag cleared after every attempt.
 */
package com.ixvivik.ixvivik.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载更新弹窗给出的新版本 apk 到 Download/ixvivik/ixvivik.apk，通知栏以应用名显示进度，
 * 下载完交给系统安装器。结束（成功或失败）时清除 App 的“正在更新”标记。
 */
public class ApkUpdateService extends IntentService {
    private static final String TAG = "ApkUpdateService";
    private static final String EXTRA_APP_NAME = "extra_app_name";
    private static final String EXTRA_DOWNLOAD_URL = "extra_download_url";
    private static final String NOTIFICATION_CHANNEL_ID = "apk_update";
    /**
     * One fixed id, so each notify replaces the same progress entry and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 1;

    public ApkUpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String appName = intent.getStringExtra(EXTRA_APP_NAME);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating the same id again on later runs does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps the repeated progress updates from alerting the user again.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName)
                .setContentText(getString(R.string.tips_downloading_apk))
                .setOnlyAlertOnce(true);

        File apkDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), CommonConstants.DIRECTORY_APK);
        File apkFile = new File(apkDir, CommonConstants.NAME_APK);
        Request request = new Request.Builder().url(intent.getStringExtra(EXTRA_DOWNLOAD_URL)).build();
        // execute() blocks, which needs no callback here because onHandleIntent already runs on a
        // worker thread. try-with-resources closes the response on every path.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Non-2xx responses become IOException so they share the failure path below.
                throw new IOException("HTTP " + response.code());
            }
            apkDir.mkdirs();
            ResponseBody body = response.body();
            // contentLength is -1 when the size is unknown, and the percent math below checks for
            // that.
            long total = body.contentLength();
            // FileOutputStream truncates any earlier apk at the same path.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[8192];
                long downloaded = 0;
                int shownPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    // Example: a total of 20,000,000 with 5,005,312 downloaded gives 25. With an
                    // unknown length the percent stays 0 and the bar is shown as indeterminate.
                    int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    // Notifying only when the percent changes limits updates to about 101 with a
                    // known size, and to one with an unknown size, instead of one per 8 KB read.
                    if (percent != shownPercent) {
                        shownPercent = percent;
                        notificationManager.notify(NOTIFICATION_ID, notification.setProgress(100, percent, total <= 0).build());
                    }
                }
            }
            // Runs after both streams are closed, so the installer gets the complete file.
            install(apkFile);
        } catch (IOException e) {
            Log.e(TAG, "download apk failed", e);
            // The toast is shown from the main looper rather than from this worker thread.
            new Handler(Looper.getMainLooper()).post(() -> ToastUtils.show(getApplicationContext(), getString(R.string.download_failed)));
        } finally {
            notificationManager.cancel(NOTIFICATION_ID);
            App.setIsUpdating(false);
        }
    }

    /**
     * 交给系统安装器。Android 7.0 起经 ApkUpdateProvider 给出 content URI 并授予读权限。
     */
    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because startActivity is called from a Service context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(this, CommonConstants.PROVIDER_APK_UPDATE, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
