package com.ixvivik.ixvivik.ui.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import java.time.Duration;

/** The settings jobs' way in: the Mine tab, then its gear icon (tests only). */
final class SettingJobSupport {

    private SettingJobSupport() {
    }

    /** A first start up to MainActivity, and the half second in which it starts the transfer engine. */
    static MainActivity start() {
        MainActivity main = AppTestSupport.startToMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** Opens the Mine tab and taps the gear on it. */
    static void tapGear(MainActivity main) {
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost keeps no indicator views; a tap on one calls setCurrentTab
        tabs.setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_setting).performClick();
    }

    /** Settings, as a signed-in user opens it from the Mine tab. */
    static SettingActivity openSettings(MainActivity main) {
        tapGear(main);
        return AppTestSupport.follow(main, SettingActivity.class);
    }

    /** A tap on a view, and the main looper's turn after it (ButterKnife takes one click per turn). */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a text field. */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String textOf(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
