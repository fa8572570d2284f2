/*
 * Shows short toasts, either at the default position or centred, from a string, a resource id or a
 * Throwable. Every public method funnels into the private show, which re-posts itself to the main
 * thread when called from any other thread.
 */
package com.ixvivik.ixvivik.utils;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.network.http.exception.ServiceApiException;

public class ToastUtils {

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    public static void show(Context context, int resId) {
        // The resource string is resolved on the calling thread, before any hop to the main
        // thread.
        show(context, context.getString(resId), false);
    }

    public static void showInCenter(Context context, String msg) {
        show(context, msg, true);
    }

    /**
     * 接口业务错误显示服务端给出的信息，其余错误（网络、HTTP 等）提示稍后重试。
     */
    public static void showInCenter(Context context, Throwable throwable) {
        String msg = throwable instanceof ServiceApiException
                ? throwable.getMessage() : context.getString(R.string.tips_retry_later);
        show(context, msg, true);
    }

    private static void show(Context context, String msg, boolean center) {
        // Toast 只能在有 Looper 的线程创建：工作线程调用时转到主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The re-posted call runs on the main thread, passes this check and creates the toast
            // there.
            ThreadUtils.runOnUiThread(() -> show(context, msg, center));
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
