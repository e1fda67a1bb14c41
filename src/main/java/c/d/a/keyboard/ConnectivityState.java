/*
 * Counts the app's started activities, and only the steps from 0 to 1 and from 1 to 0 flip
 * foreground and call SocketMessageDispatcher. Moving between activities starts the new one before
 * the old one stops, so the count passes 1, 2, 1 and the timer keeps running.
 */
package c.d.a.keyboard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import c.d.a.socket.SocketMessageDispatcher;

/**
 * 应用前后台状态：有 Activity 处于 started 时 foreground 为 true。
 * 切到后台停止在线计时，回到前台恢复计时。
 */
public class ConnectivityState implements Application.ActivityLifecycleCallbacks {

    public static volatile boolean foreground;

    /**
     * Read and written only in the lifecycle callbacks below.
     */
    private int startedCount;

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            foreground = true;
            SocketMessageDispatcher.resumeOnlineTime();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop comes without a counted
        // start, as when an activity started before this listener was registered.
        if (startedCount > 0 && --startedCount == 0) {
            foreground = false;
            SocketMessageDispatcher.pauseOnlineTime();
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
