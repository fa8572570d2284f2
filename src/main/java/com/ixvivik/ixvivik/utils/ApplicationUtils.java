/*
 * Holds app-wide helpers: the package name cached by init, the app label, a two-value language
 * code, a dialog that sends the user to this app's system settings page, and fixed version and
 * debug values. init has to run before getPackageName or the dialog's settings button, because
 * both read PACKAGE_NAME, which stays null until then.
 */
package com.ixvivik.ixvivik.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.views.AlertDialog;

import java.util.Locale;

public class ApplicationUtils {

    private static String PACKAGE_NAME;

    public static void init(Context context) {
        PACKAGE_NAME = context.getPackageName();
    }

    public static String getPackageName() {
        return PACKAGE_NAME;
    }

    /**
     * Returns null for a null context, and also when reading the label throws, after printing the
     * stack trace.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return null;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            return String.valueOf(packageManager.getApplicationLabel(context.getApplicationInfo()));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public static String getAppLanguage() {
        // Only the language is compared, so any English locale such as en_US matches.
        // Every other language falls through to zh_CN.
        if (App.getContext().getResources().getConfiguration().locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            return "en";
        } else {
            return "zh_CN";
        }
    }

    /**
     * Both buttons dismiss the dialog and then run completed if it is non-null, so the callback
     * runs once whichever button is pressed; the positive button opens the app details settings
     * screen first.
     */
    public static void showMissingPermissionDialog(Context context, String detailText, MissingPermissionDialogCompletionAction completed) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.alert_permission_request))
                .setDetailText(detailText)
                .setPositiveButton(context.getString(R.string.to_open_permission), new AlertDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI points the settings screen at this app; before init it
                        // would read package:null.
                        Uri uri = Uri.parse("package:" + ApplicationUtils.getPackageName());
                        intent.setData(uri);
                        context.startActivity(intent);

                        if (completed != null) {
                            completed.completed();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new AlertDialog.OnNegativeButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();

                        if (completed != null) {
                            completed.completed();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * The version code, version name and debug flag are constants here, not values read from the
     * package manager.
     */
    public static int getAppVersionCode() {
        return 1;
    }

    public static String getAppVersionName() {
        return "1.0.1.10917";
    }

    public static boolean isDebug() {
        return false;
    }

    @FunctionalInterface
    public interface MissingPermissionDialogCompletionAction {

        void completed();
    }
}
