/*
 * Checks whether a context can still be used, and finds the Application. It prefers the one stored
 * by AwSDK and otherwise reads it by reflection from ActivityThread.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.beldano.sdk.AwSDK;

/**
 * Context 工具
 */
public class ContextUtil {

    /**
     * Context 是否已不可用：为空，或是已结束/销毁的 Activity
     */
    public static boolean isDestroy(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // A context that is not an Activity, such as the Application, counts as usable.
        return false;
    }

    /**
     * SDK 保存的 Application；SDK 尚未初始化时取当前进程的 Application
     */
    public static Application getApplication() {
        if (AwSDK.mApplication != null) {
            return AwSDK.mApplication;
        }
        try {
            // Calls a hidden framework method by reflection; any failure gives null, so callers
            // must handle null.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
