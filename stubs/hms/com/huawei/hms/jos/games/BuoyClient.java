/*
 * Stand-in for Huawei Mobile Services: the floating buoy over the game; it shows and hides (no view drawn),
 * `showing` tells which activity it is over.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;

public class BuoyClient {
    public static Activity showing;
    private final Activity activity;

    BuoyClient(Activity activity) {
        this.activity = activity;
    }

    public void showFloatWindow() {
        showing = activity;
    }

    public void hideFloatWindow() {
        if (showing == activity) showing = null;
    }
}
