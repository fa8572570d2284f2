/*
 * Static helpers that switch system-bar flags and colors on an activity's window and push views
 * below the status bar. Each flag change goes through setSystemUiFlags, which sets or clears only
 * the given bits on the decor view's current flags and keeps the rest.
 */
package com.ixvivik.ixvivik.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏/导航栏
 */
public class ImmerseModeUtils {

    /**
     * 开启沉浸：状态栏、导航栏透明，内容布局延伸到两者之后。
     */
    public static void open(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor and setNavigationBarColor take effect only when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and the matching translucent flag is cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_STABLE keeps the reported insets the same whether or not the bars are shown.
        setSystemUiFlags(window, View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, true);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * 关闭底部导航栏沉浸：导航栏不透明，内容不再延伸到其后。
     */
    public static void closeImmerseNavigationBar(Activity activity) {
        Window window = activity.getWindow();
        // Only the navigation layout bit is cleared. LAYOUT_FULLSCREEN stays set, so content still
        // extends behind the status bar.
        setSystemUiFlags(window, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, false);
        window.setNavigationBarColor(Color.BLACK);
    }

    /**
     * 状态栏深色图标/文字（6.0 起）
     */
    public static void openStatusBarDarkMode(Activity activity) {
        // The light status bar flag exists from API 23, so older devices keep their default icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSystemUiFlags(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true);
        }
    }

    /**
     * 状态栏浅色图标/文字
     */
    public static void closeStatusBarDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSystemUiFlags(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false);
        }
    }

    /**
     * 底部导航栏为浅色（8.0 起图标随之变深）
     */
    public static void setNavigationBarColorLight(Activity activity) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(Color.WHITE);
        // Before API 26, only the bar color changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, true);
        }
    }

    /**
     * 给各 view 的上边距加上状态栏高度，使其位于状态栏之下。
     * 是累加而非设定：详情页隐藏顶栏时多上移了状态栏高度（translationYBy(-高度 - 状态栏高度)），
     * 再显示时只下移顶栏高度，差的状态栏高度由再次调用本方法补上。
     */
    public static void fitsStatusBarMargin(Activity activity, View... views) {
        int statusBarHeight = getStatusBarHeight(activity);
        for (View view : views) {
            // The cast needs the view's parent to supply MarginLayoutParams; otherwise it throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin += statusBarHeight;
            view.setLayoutParams(lp);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // The platform dimen is looked up by name, and 0 is returned when it is not found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static void setSystemUiFlags(Window window, int flags, boolean on) {
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(on ? visibility | flags : visibility & ~flags);
    }
}
