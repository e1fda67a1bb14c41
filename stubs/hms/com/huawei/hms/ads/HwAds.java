/*
 * Stand-in for Huawei Mobile Services: the ads kit; ads load only after init.
 */
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    public static Context context;

    public static void init(Context c) {
        context = c;
    }
}
