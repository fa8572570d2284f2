package com.ixvivik.ixvivik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** Drives the app as a user does, from the launcher on (tests only). */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** A test class's {@code @ClassRule}: the backend replacement serves from before its first test to after its last. */
    public static TestRule running(BackendServer server) {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                server.start();
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /** Runs the main looper and waits (real time, for RxJava's io threads) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher activity from the manifest, as the home screen does. */
    public static ActivityController<? extends Activity> launch() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launcher);
        try {
            Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, launcher).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds and starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The activity as the system builds it again from its saved state, after a rotation or the process's death. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        return (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
    }

    /** The view at a list position, after a layout pass that binds every row anew. */
    public static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** A first start: the agreement dialog is accepted, MainActivity comes up. */
    public static com.ixvivik.ixvivik.ui.main.MainActivity startToMain() {
        Activity welcome = launch().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", agreement);
        agreement.findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.ixvivik.ixvivik.ui.main.MainActivity main = follow(welcome, com.ixvivik.ixvivik.ui.main.MainActivity.class);
        // MainActivity starts the transfer engine 500 ms after it opens; a login needs it
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return main;
    }

    /**
     * Signs in an account the server holds (made here with that password) through the app's
     * password login, as the login screen does; needs MainActivity started (startToMain).
     */
    public static long signIn(BackendServer server, String account, String password) {
        long userId = server.createUser(account, password);
        Activity login = Robolectric.buildActivity(com.ixvivik.ixvivik.ui.login.PasswordLoginActivity.class).setup().get();
        com.ixvivik.ixvivik.manager.ClientUserManager.getInstance().loginWithPassword(login, account, password);
        waitUntil("login", () -> com.ixvivik.ixvivik.manager.ClientUserManager.getInstance().isHasToken());
        return userId;
    }
}
