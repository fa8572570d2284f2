/*
 * Opens the app on a first start and taps disagree in the agreement dialog. It then checks that
 * the welcome activity finishes, that no agreement is stored, and that no further activity is
 * started.
 */
package com.ixvivik.ixvivik.ui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.preferences.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Declining the agreement on a first start leaves the app and stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class AgreementDeclineJobTest {

    @Test
    public void decliningStoresNothingAndLeaves() {
        Activity welcome = AppTestSupport.launch().get();
        // The latest dialog is the agreement dialog that the launch showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(AppPrefs.getAgree());
        // A null here means the decline did not start any other activity, MainActivity included.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
