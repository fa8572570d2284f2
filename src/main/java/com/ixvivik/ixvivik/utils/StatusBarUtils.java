/*
 * Shows or hides the status bar by clearing or adding FLAG_FULLSCREEN on the given Activity's
 * window.
 */
package com.ixvivik.ixvivik.utils;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * 显示/隐藏状态栏（全屏切换）。沉浸模式下内容本就布局在状态栏之后，切换不会引起重新布局。
     */
    public static void setStatusBarVisible(Activity activity, boolean visible) {
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
