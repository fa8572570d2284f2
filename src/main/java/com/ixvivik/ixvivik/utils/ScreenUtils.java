/*
 * Returns the current display width in pixels, taken from the context's resource display metrics.
 */
package com.ixvivik.ixvivik.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
