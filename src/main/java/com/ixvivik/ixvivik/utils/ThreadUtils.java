package com.ixvivik.ixvivik.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * Bound to the main Looper, so runnables posted from any thread run on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * 单线程执行：同一条记录的插入总在之后的更新之前完成。守护线程，不挡进程退出。
     */
    private static final ExecutorService SUB_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ThreadUtils-sub");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnUiThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Tasks queue behind any still running; there is no delay or cancellation here.
     */
    public static void runOnSubThread(Runnable runnable) {
        SUB_THREAD.execute(runnable);
    }
}
