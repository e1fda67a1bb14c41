/*
 * Stand-in for Huawei Mobile Services: the app update check. The store has no newer version of this app, so the
 * check reports "no update" (status NO_UPGRADE, no upgrade info) to the callback on the main looper.
 */
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static final int NO_UPGRADE = 3;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        Intent answer = new Intent().putExtra("status", NO_UPGRADE).putExtra("compulsoryUpdateCancel", false);
        new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateInfo(answer));
    }

    /** Never reached here: the check never hands out an ApkUpgradeInfo. */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean force) {
        throw new IllegalStateException("no update to show");
    }
}
