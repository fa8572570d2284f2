/*
 * Drives the singleton countdown through Robolectric's paused main looper, where idling for a
 * duration advances the clock and runs the due ticks. After 10.5 s the remaining time must lie
 * between 48 and 50 s. After another minute onFinish has run, the remaining time is zero and the
 * account set before start is still kept. reset then swaps in a new singleton instance.
 */
package com.ixvivik.ixvivik.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The shared resend countdown of the verification-code screens (60 s, one tick a second). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountDownManagerTest {

    @Test
    public void countsDownToFinishAndResetStartsOver() {
        CountDownManager.initialize(60_000, 1_000);
        CountDownManager manager = CountDownManager.getInstance();
        final boolean[] finished = {false};
        manager.setCountDownListener(new CountDownManager.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        manager.setAccount("13800000000");
        manager.start();
        // 60 000 − 10 500 leaves 49 500 ms, but the value only changes on one-second ticks, so the
        // check accepts a window rather than an exact number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_500));
        long left = manager.getCurrentMillis();
        assertTrue("ticking: " + left, left > 48_000 && left <= 50_000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(finished[0]);
        assertEquals(0, manager.getCurrentMillis());
        assertEquals("13800000000", manager.getAccount());

        manager.reset(60_000, 1_000);
        assertTrue(CountDownManager.getInstance() != manager);
    }
}
