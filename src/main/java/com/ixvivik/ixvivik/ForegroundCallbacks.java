/*
 * Reports when the app as a whole moves to the foreground or background by counting started
 * activities through Android's activity lifecycle callbacks. init registers one shared instance
 * with the Application, get hands it out afterwards, and listeners added with addListener are told
 * about each 0-to-1 or 1-to-0 change of the started count. onActivityStopped records whether the
 * stopping activity is being recreated for a configuration change, and the next onActivityStarted
 * reads that flag and then clears it, so a rotation produces neither callback.
 */
package com.ixvivik.ixvivik;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用整体切到前台/后台的通知。按已 start 的界面数计：从 0 变 1 为切到前台，从 1 变 0 为切到后台。
 * 界面之间跳转时新界面先 start、旧界面后 stop，因此不会误报；横竖屏切换重建界面时也不报。
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Set by the first init call and kept for the life of the process; get throws until it is set.
     */
    private static ForegroundCallbacks instance;

    /**
     * A copy-on-write list, so a listener added while a callback loop is running does not break
     * that loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Number of activities that have passed onActivityStarted and not yet onActivityStopped.
     */
    private int startedCount;
    /**
     * Carries the last stopped activity's isChangingConfigurations result over to the next
     * onActivityStarted.
     */
    private boolean changingConfigurations;

    /**
     * Only the first call registers the callbacks; later calls return the existing instance
     * whatever Application they pass.
     */
    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * 须先调用 init。
     */
    public static ForegroundCallbacks get() {
        if (instance == null) {
            throw new IllegalStateException("ForegroundCallbacks is not initialised, call init(Application) first");
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so the check fires on the step from 0 to 1.
        // On a rotation, stop sets the flag and the count drops from 1 to 0 with no report; start
        // then raises it from 0 to 1 and skips the foreground call because the flag is still set.
        if (startedCount++ == 0 && !changingConfigurations) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
        // Clearing the flag here limits it to the one start that follows a configuration-change
        // stop.
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        // The pre-decrement makes the check fire when the count reaches 0.
        if (--startedCount == 0 && !changingConfigurations) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
