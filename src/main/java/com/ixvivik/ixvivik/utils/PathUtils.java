/*
 * Resolves a media Uri to a filesystem path. File Uris return their own path. Any other Uri is
 * queried through the ContentResolver for the MediaStore DATA column of the first row.
 */
package com.ixvivik.ixvivik.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PathUtils {

    /**
     * 媒体库 Uri 对应的文件路径：file Uri 直接取路径，content Uri 查询 _data 列；查不到时返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor. A null cursor or an empty result falls through to
        // null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the DATA column is
                // missing. That is a RuntimeException, so it is logged below and null is returned.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            LogUtils.i("PathUtils", "getPath: " + uri + " " + e);
        }
        return null;
    }
}
