package com.ixvivik.ixvivik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.preferences.AppPrefs;
import com.ixvivik.ixvivik.ui.home.HomeFragment;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: agreement on a first start, MainActivity with Home, the agreement skipped later. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void firstStartAsksAgreementThenLaterStartsSkipIt() {
        MainActivity main = AppTestSupport.startToMain();
        assertTrue(AppPrefs.getAgree());
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        String[] names = main.getResources().getStringArray(R.array.main_tab_name);
        for (String name : new String[]{names[0], names[1], "", names[2], names[3]}) {
            assertNotNull("tab " + name, shadowOf(tabs).getSpecByTag(name));
        }
        assertEquals(names[0], tabs.getCurrentTabTag());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(names[0]) instanceof HomeFragment);

        ShadowDialog.reset();
        Activity welcome = AppTestSupport.launch().get();
        assertNull("no agreement on a later start", ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
