/*
 * Tests that a link with the app's own scheme starts MainActivity cold, and that after a code
 * login the transfer conversation for the link's target opens. The open helper resolves the link
 * the way a browser would and confirms that MainActivity takes it. In the second part the user is
 * signed out, the page is rebuilt from the same link, and the login page is left with back. A
 * later sign-in must then start nothing, which shows the pending transfer was dropped.
 */
package com.ixvivik.ixvivik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.transmission.TransferJobSupport;
import com.ixvivik.ixvivik.ui.transmission.TransmitConversationActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import stubs.backend.BackendServer;

/** A web page's link opens the app; after the code login the transfer conversation opens. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /** The browser hands the link to the activity that takes it, a cold start; the login page comes up. */
    private static ActivityController<MainActivity> open(Uri link) {
        // The BROWSABLE category matches what a browser adds, so resolution checks the manifest's
        // intent filter for links.
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // With no matching filter, taker would be null and the next line would fail.
        ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(MainActivity.class.getName(), taker.activityInfo.name);
        // Building MainActivity with the link intent reproduces a cold start that delivers the
        // link in onCreate.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, view).setup();
        // Sets up transfer support before the test continues.
        TransferJobSupport.transferReady();
        return main;
    }

    @Test
    public void linkOpensTheConversationAfterLogin() {
        Uri link = Uri.parse("ixvivik://transmit?transmitTarget=13800000412&transmitAccount=13800000412");
        ActivityController<MainActivity> first = open(link);
        // The user is not signed in, so the link first leads to the code login page.
        VerificationCodeLoginActivity login = AppTestSupport.follow(first.get(), VerificationCodeLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000411");
        login.findViewById(R.id.tv_get_verification_code).performClick();
        AppTestSupport.waitUntil("code sent", () -> server.lastCode("13800000411") != null);
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(server.lastCode("13800000411"));
        login.findViewById(R.id.btn_login).performClick();
        // Waits for MainActivity to start something after the asynchronous login, so follow finds
        // an intent.
        AppTestSupport.waitUntil("conversation", () -> shadowOf(first.get()).peekNextStartedActivity() != null);
        TransmitConversationActivity conversation = AppTestSupport.follow(first.get(), TransmitConversationActivity.class);
        // The conversation title shows the link's target account.
        assertEquals("13800000412", ((TextView) conversation.findViewById(R.id.tv_title)).getText().toString());

        // signed out, the user leaves the login page: the link's transfer is dropped, a later login opens nothing
        TransferJobSupport.signOut();
        // Destroys the first instance so the second open is a fresh cold start.
        first.pause().stop().destroy();
        MainActivity main = open(link).get();
        // Back closes the login page without signing in.
        AppTestSupport.follow(main, VerificationCodeLoginActivity.class).findViewById(R.id.iv_back).performClick();
        TransferJobSupport.signInRegistered(server, "13800000413");
        // Null means the sign-in did not resume the transfer from the link.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
