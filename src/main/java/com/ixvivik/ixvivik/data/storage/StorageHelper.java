/*
 * Static helpers that report external storage state and size, and build the app's per-user folders
 * under internal storage. getCurrentUserDir picks a folder by the signed-in user's id, and
 * getCurrentUserTransmissionDir nests "Transmission" inside it.
 * getCurrentUserTransmissionDatabasePath then names the database file there. Each step relies on
 * the one before it and creates any missing folders, so the returned paths change whenever the
 * current user changes.
 */
package com.ixvivik.ixvivik.data.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.utils.PermissionUtils;

import java.io.File;

// Storage帮助类

public class StorageHelper {

    private static final String TAG = StorageHelper.class.getSimpleName();

    /**
     * 检查外部存储是否可写
     *
     * @return Boolean
     */
    public static boolean isExternalStorageWritable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 检查外部存储是否可读
     *
     * @return Boolean
     */
    public static boolean isExternalStorageReadable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * 检查外部设备可用储存空间
     *
     * @return long 外部设备可用储存空间大小
     */
    public static long getExternalStorageAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSized = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Gives the bytes free to the app as block size times available blocks, e.g. 4096 ×
        // 1,000,000 = 4,096,000,000 bytes.
        return blockSized * availableBlocks;
    }

    /**
     * 检查外部设备总的储存空间
     *
     * @return long 外部设备总的储存空间大小
     */
    public static long getExternalStorageTotalSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSized = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        // Uses the total block count, so the result includes space the app cannot use.
        return blockSized * totalBlocks;
    }

    /**
     * 检查外部存储可用空间(MB)是否符合最小可用空间（无存储权限时视为符合）
     *
     * @param context 引用所在上下文句柄
     * @param minimumSpace 最小可用空间(MB)
     * @return boolean 外部存储可用空间(MB)是否符合最小可用空间
     */
    public static boolean checkExternalStorageAvailableSize(Context context, long minimumSpace) {
        if (PermissionUtils.checkPermissionsGroup(context, PermissionUtils.PERMISSION_STORAGE)) {
            // Integer division cuts the bytes to whole megabytes, e.g. 1,610,612,736 / 1024 / 1024
            // = 1536 MB, so a minimumSpace of 2048 returns false.
            long availableSpace = StorageHelper.getExternalStorageAvailableSize() / 1024 / 1024;
            Log.i(TAG, "checkExternalStorageAvailableSize: " + availableSpace);
            if (availableSpace < minimumSpace)
                return false;
        }
        return true;
    }

    /**
     * 解析出图片路径中的Bucket(The directory path where the pictures are located)
     *
     * @param path 图片完整路径
     * @return 图片所在目录路径
     */
    public static String getBucketPathByImagePath(String path) {
        // Example: "/storage/emulated/0/DCIM/a.jpg" splits into "", "storage", "emulated", "0",
        // "DCIM", "a.jpg". The loop rejoins all parts but the last with a "/" after each, giving
        // "/storage/emulated/0/DCIM/", and the substring drops that trailing slash.
        String[] strings = path.split("/");
        String bucketPath = "";
        for (int i = 0; i < strings.length - 1; i++) {
            bucketPath += strings[i] + "/";
        }
        bucketPath = bucketPath.substring(0, bucketPath.length() - 1);
        return bucketPath;
    }

    /**
     * 获取大图等缓存文件缓存目录
     *
     * @param context 引用所在上下文句柄
     * @return File 大图等缓存文件缓存目录句柄
     */
    public static File getHttpCacheDir(Context context) {
        // Only the mounted state selects the external cache. This method does not create the
        // directory itself.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return new File(context.getExternalCacheDir(), "http_cache");
        else
            return new File(context.getCacheDir(), "http_cache");
    }

    /**
     * 获取当前登录用户根目录
     */
    public static File getCurrentUserDir(Context context) {
        File f;
        // With no signed-in user the folder is named "0", so every signed-out session shares one
        // directory.
        if (ClientUserManager.getInstance().getCurrentUser() != null) {
            f = new File(context.getFilesDir(), String.valueOf(ClientUserManager.getInstance().getCurrentUser().userId));
        } else {
            f = new File(context.getFilesDir(), "0");
        }

        // The result of mkdirs is not checked, so callers get the File even when creation failed.
        if (!f.exists())
            f.mkdirs();

        return f;
    }

    /**
     * 获取当前登录用户传输根目录
     */
    public static File getCurrentUserTransmissionDir(Context context) {
        File userRoot = getCurrentUserDir(context);
        File f = new File(userRoot, "Transmission");

        if (!f.exists())
            f.mkdirs();

        return f;
    }

    /**
     * 获取当前登录用户传输DB文件路径
     */
    public static String getCurrentUserTransmissionDatabasePath(Context context) {
        File userTransmissionRoot = getCurrentUserTransmissionDir(context);
        File f = new File(userTransmissionRoot, "Transmission.db");
        return f.getPath();
    }

    /**
     * 获取接收文件根目录
     */
    public static File getReceiveDir(Context context) {
        // Unlike the transmission folders, this one sits directly under filesDir and is not split
        // by user.
        File f = new File(context.getFilesDir(), "Receive");

        if (!f.exists())
            f.mkdirs();

        return f;
    }
}
