/*
 * Offers an app update in a dialog-styled activity, using an update record that start passes as a
 * parcelable extra. Declining clears the updating flag on App and closes. Accepting sets the flag,
 * and on Android 6 and later without storage permission it asks for that first, resuming in
 * onRequestPermissionsResult. With the permission in place, startApkUpdateService shows a toast
 * and passes the app name and download URL to a service, then the activity finishes.
 */
package com.ixvivik.ixvivik.ui.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.AppUpdateDTO;
import com.ixvivik.ixvivik.service.ApkUpdateService;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.AlertDialog;

public class GlobalAppUpdateAlertDialogActivity extends GlobalDialogActivity {

    private static final String TAG = "GlobalAppUpdateAlertDialogActivity";
    private static final String EXTRA_UPDATE_INFO = "extra_update_info";
    /**
     * onRequestPermissionsResult matches this code to the storage request and ignores any other
     * code.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 202;

    /**
     * onCreate reads the version number from this straight away, so start must always pass a
     * record.
     */
    private AppUpdateDTO.UpdateInfo mAppUpdateInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mAppUpdateInfo = intent.getParcelableExtra(EXTRA_UPDATE_INFO);

        // The title is the localized new-version text, a space, then the version number.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.found_new_version) + " " + mAppUpdateInfo.getVersionNum());
        // The detail text is added only when the description is neither null nor empty; otherwise
        // the dialog has no body.
        if (mAppUpdateInfo.getVersionDesc() != null && !mAppUpdateInfo.getVersionDesc().isEmpty()) {
            builder.setDetailText(mAppUpdateInfo.getVersionDesc());
        }
        builder.setNegativeButton(getString(R.string.do_not_update),
                        new AlertDialog.OnNegativeButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                App.setIsUpdating(false);
                                dialog.dismiss();
                                finish();
                            }
                        })
                .setPositiveButton(getString(R.string.update_now),
                        new AlertDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                // The flag is set before the permission check, so it stays true
                                // while the prompt is open; the denied branch resets it.
                                App.setIsUpdating(true);
                                dialog.dismiss();

                                // Runtime permissions exist only from API 23 on. Below that, or
                                // once the permission is granted, the download starts at once.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                        ContextCompat.checkSelfPermission(GlobalAppUpdateAlertDialogActivity.this,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    // The activity stays open here so that
                                    // onRequestPermissionsResult can run, and that method finishes
                                    // it.
                                    ActivityCompat.requestPermissions(GlobalAppUpdateAlertDialogActivity.this,
                                            new String[]{
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            },
                                            REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION);
                                } else {
                                    startApkUpdateService();
                                    finish();
                                }
                            }
                        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION:
                // An empty result array, which a cancelled request returns, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startApkUpdateService();
                    finish();
                } else {
                    // Nothing downloads, so the flag the positive button set is cleared.
                    App.setIsUpdating(false);
                    // On denial a dialog explains how to enable storage access, and the activity
                    // closes only from that dialog's callback.
                    ApplicationUtils.showMissingPermissionDialog(GlobalAppUpdateAlertDialogActivity.this,
                            getString(R.string.alert_guide_to_open_storage_permission, ApplicationUtils.getAppName(GlobalAppUpdateAlertDialogActivity.this)),
                            () -> finish());
                }
                break;
            default:
                break;
        }
    }

    private void startApkUpdateService() {
        // When the record is null or its URL is empty, no toast shows and no service starts, yet
        // both callers still finish. getDownloadUrl must not return null.
        if (mAppUpdateInfo != null && !mAppUpdateInfo.getDownloadUrl().isEmpty()) {
            // The application context lets the service start apart from this activity, which
            // finishes right after.
            Intent intent = new Intent(getApplicationContext(), ApkUpdateService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These extra names are literal strings and must match the names the service reads.
            intent.putExtra("extra_app_name", ApplicationUtils.getAppName(GlobalAppUpdateAlertDialogActivity.this));
            intent.putExtra("extra_download_url", mAppUpdateInfo.getDownloadUrl());
            ToastUtils.show(getApplicationContext(), getString(R.string.tips_downloading_apk));
            getApplicationContext().startService(intent);
        }
    }

    /**
     * NEW_TASK lets a caller pass a context that is not an activity.
     */
    public static void start(Context context, AppUpdateDTO.UpdateInfo updateInfo) {
        Intent intent = new Intent(context, GlobalAppUpdateAlertDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_UPDATE_INFO, updateInfo);
        context.startActivity(intent);
    }

}
