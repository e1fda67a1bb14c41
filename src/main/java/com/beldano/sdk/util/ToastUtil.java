/*
 * Shows a Toast using the SDK's Application from any thread: on the main thread it shows at once,
 * and from other threads it is posted to MainLooper.
 */
package com.beldano.sdk.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示，任意线程可调用
 */
public class ToastUtil {

    public static void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    /**
     * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
     */
    public static void toast(String msg, int duration) {
        Context context = ContextUtil.getApplication();
        // A missing Application or an empty message shows nothing.
        if (context == null || Kits.Empty.check(msg)) {
            return;
        }
        // Comparing loopers detects the main thread; on any other thread, myLooper is null or a
        // different looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            MainLooper.getInstance().post(() -> Toast.makeText(context, msg, duration).show());
        }
    }
}
