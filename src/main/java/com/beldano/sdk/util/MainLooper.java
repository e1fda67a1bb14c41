/*
 * A Handler bound to the main looper, created lazily once and then shared; tasks posted to it run
 * on the UI thread, which is how ToastUtil reaches the main thread from other threads.
 */
package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler：把任务切回 UI 线程执行
 */
public class MainLooper extends Handler {

    private static MainLooper instance;

    private MainLooper(Looper looper) {
        super(looper);
    }

    public static synchronized MainLooper getInstance() {
        if (instance == null) {
            instance = new MainLooper(Looper.getMainLooper());
        }
        return instance;
    }
}
