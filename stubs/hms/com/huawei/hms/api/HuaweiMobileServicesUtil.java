/*
 * Stand-in for Huawei Mobile Services: is told the application the services run for (nothing here needs it).
 */
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    public static void setApplication(Application app) {
    }
}
