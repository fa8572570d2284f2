package com.ixvivik.ixvivik.ui.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** Steps the Mine jobs share (tests only): the Mine tab, a login by code, and waiting for pictures. */
public final class MineJobs {

    private MineJobs() {
    }

    /**
     * A moment after the start (the transfer engine comes up 500 ms after MainActivity), switches to
     * the Mine tab (Robolectric's TabHost keeps no indicator views to tap) and returns its fragment.
     */
    static MineFragment openMine(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String tag = main.getResources().getStringArray(R.array.main_tab_name)[3];
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(mine.isVisible());
        return mine;
    }

    /** Taps a view; ButterKnife's click listeners take the next tap only after the main looper ran. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a picture loader (Picasso batches its results on a delayed message): moves the
     * app's clock on 100 ms per turn until the condition holds.
     */
    public static void waitForImage(String what, BooleanSupplier condition) {
        AppTestSupport.waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Whether two colours match within what JPEG compression changes. */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    public static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), near(expected, actual));
    }

    /** Whether an image view shows a loaded picture of that colour in its centre. */
    public static boolean shows(ImageView view, int colour) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return near(colour, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /** A small one-colour PNG picture. */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** On the login screen: asks for a code, types the one the server sent, logs in. */
    static void logInByCode(Activity login, BackendServer server, String account) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        login.findViewById(R.id.tv_get_verification_code).performClick();
        AppTestSupport.waitUntil("code sent", () -> server.lastCode(account) != null);
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(server.lastCode(account));
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitUntil("login", () -> ClientUserManager.getInstance().isHasToken());
    }
}
