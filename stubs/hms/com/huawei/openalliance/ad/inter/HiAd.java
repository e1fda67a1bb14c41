/*
 * Stand-in for Huawei Mobile Services: the ads engine's settings (log level, use of user info),
 * which the stand-in's ads do not depend on.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static HiAd instance;

    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) instance = new HiAd();
        return instance;
    }

    public void initLog(boolean enabled, int level) {
    }

    public void enableUserInfo(boolean enabled) {
    }
}
