/*
 * Scales a bitmap by one factor in both directions, returning null when the result would have no
 * pixels.
 */
package com.ixvivik.ixvivik.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    /**
     * 按比例缩放图片（宽高同一比例）。源图为空或缩放后尺寸为 0 时返回 null。
     */
    public static Bitmap scaleBitmap(Bitmap src, float scale) {
        // For example, a 3 px wide source at scale 0.1 rounds 0.3 to 0 and yields null.
        if (src == null || Math.round(src.getWidth() * scale) <= 0 || Math.round(src.getHeight() * scale) <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
