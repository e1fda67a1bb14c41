/*
 * Hides an activity's or a dialog's system bars by setting decor-view flags for full screen,
 * hidden navigation and sticky immersive mode. Each change is posted through MainLooper instead of
 * being applied during the call, so the window is read only when the task runs.
 * hideAllBottomUIMenu applies this to the activity and then to each dialog that DialogManager
 * returns.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import app.dialog.CustomDialog;
import app.dialog2.DialogManager;

/**
 * 沉浸式状态栏、虚拟按键栏工具
 */
public class SystemBarUtil {


    /**
     * 主线程中隐藏底部按键栏
     */
    public static void hideBottomUIMenu(final Activity activity) {
        MainLooper.getInstance().post(() -> {
            // The destroyed check runs inside the posted task, so an activity that finished
            // between posting and running is skipped.
            if (ContextUtil.isDestroy(activity)) {
                return;
            }
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            View v = window.getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });
    }

    /**
     * 主线程中隐藏activity和dialog中底部按键栏
     */
    public static void hideAllBottomUIMenu(final Activity activity) {

        // Activity中的按键栏
        SystemBarUtil.hideBottomUIMenu(activity);
        // dialog中的按键栏
        for (CustomDialog dialog : DialogManager.getDialogs()) {
            SystemBarUtil.hideBottomUIMenu(dialog);
        }
    }

    /**
     * 主线程中隐藏Dialog中底部按键栏
     */
    public static void hideBottomUIMenu(final Dialog dialog) {
        MainLooper.getInstance().post(() -> {
            if (dialog == null) {
                return;
            }
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            View v = window.getDecorView();
            // Dialogs get two flags the activity version lacks, LAYOUT_STABLE and
            // LAYOUT_HIDE_NAVIGATION, so their content is laid out as if the navigation bar were
            // absent.
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });
    }
}
