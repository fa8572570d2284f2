package com.ixvivik.ixvivik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps the login job tests share (tests only). */
final class LoginJobs {

    private LoginJobs() {
    }

    /** Taps a view; ButterKnife's click listeners take the next tap only after the main looper ran. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A guest taps the album tab (a tab tap selects by index): Home stays, the code login screen opens. */
    static ActivityController<VerificationCodeLoginActivity> openLogin(MainActivity main) {
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(3);
        assertEquals(main.getResources().getStringArray(R.array.main_tab_name)[0], tabs.getCurrentTabTag());
        return Robolectric.buildActivity(VerificationCodeLoginActivity.class, shadowOf(main).getNextStartedActivity())
                .setup();
    }
}
