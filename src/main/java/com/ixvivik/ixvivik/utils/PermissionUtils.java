/*
 * Holds the storage read/write permission pair and checks, through ContextCompat, whether every
 * permission in a given group is currently granted.
 */
package com.ixvivik.ixvivik.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * 存储读写权限组
     */
    public static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 权限组是否全部已授予：缺任何一个即返回 false。
     */
    public static boolean checkPermissionsGroup(Context context, String[] permissions) {
        // An empty array returns true, since nothing is missing. The loop stops at the first
        // permission that is not granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
