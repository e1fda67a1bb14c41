/*
 * Stand-in for Huawei Mobile Services: hands out the JOS clients (init, app update).
 */
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
