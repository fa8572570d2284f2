/*
 * Image size helpers. One converts a byte count to megabytes. The other computes the size an image
 * takes when scaled, keeping its aspect ratio, to fit the screen.
 */
package com.ixvivik.ixvivik.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class PhotoMetadataUtils {

    public static float getSizeInMB(long sizeInBytes) {
        // Divides by 1024 twice, so 1,572,864 bytes gives 1.5.
        return sizeInBytes / 1024f / 1024f;
    }

    /**
     * 图片按原比例缩放到能完整显示在屏幕内的尺寸；读不到图片尺寸时取屏幕尺寸。
     */
    public static Point getBitmapSize(Uri uri, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            LogUtils.i("PhotoMetadataUtils", "getBitmapSize: " + uri + " " + e);
        }
        // If the stream could not be opened or decoded, the bounds are not positive and the full
        // screen size is returned instead.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new Point(metrics.widthPixels, metrics.heightPixels);
        }
        // The smaller ratio makes both sides fit, and an image smaller than the screen is scaled
        // up. Example: a 1080x1920 screen and a 4000x3000 image give ratios 0.27 and 0.64; 0.27
        // yields 1080x810.
        float scale = Math.min((float) metrics.widthPixels / options.outWidth,
                (float) metrics.heightPixels / options.outHeight);
        return new Point(Math.round(options.outWidth * scale), Math.round(options.outHeight * scale));
    }
}
