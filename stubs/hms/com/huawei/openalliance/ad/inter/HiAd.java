/*
 * Stand-in for Huawei Mobile Services: the ads engine's settings (log level, use of user info).
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static HiAd instance;
    public boolean logEnabled;
    public int logLevel;
    public boolean userInfoEnabled;

    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) instance = new HiAd();
        return instance;
    }

    public void initLog(boolean enabled, int level) {
        logEnabled = enabled;
        logLevel = level;
    }

    public void enableUserInfo(boolean enabled) {
        userInfoEnabled = enabled;
    }
}
