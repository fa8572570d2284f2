package com.ixvivik.ixvivik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.BackendServer;

/**
 * The start command (README): starts the backend replacement with demo data, lets Robolectric
 * create App and the launcher WelcomeActivity from the manifest, accepts the agreement as a user
 * does, waits on MainActivity's Home tab and writes what the screen shows to target/start-screen.png.
 * Not part of the test suite (no *Test name); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer().start();
        server.seedDemo();
        try {
            MainActivity main = AppTestSupport.startToMain();
            FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
            assertEquals(main.getResources().getStringArray(R.array.main_tab_name)[0], tabs.getCurrentTabTag());
            long end = System.currentTimeMillis() + 3000; // the Home lists load from the server
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View decor = main.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("START: MainActivity is up on tab " + tabs.getCurrentTabTag() + "; screenshot " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
