/*
 * Stand-in for Huawei Mobile Services: the app update check. The store offers the version last published (the
 * launcher's `update`, type 2 compulsory): when it is newer than the installed one the check reports HAS_UPGRADE with
 * its ApkUpgradeInfo, else "no update" (NO_UPGRADE, no upgrade info), to the callback on the main looper. The update
 * dialog offers 取消 and 立即更新, only 立即更新 when the update is compulsory or the caller asks for one button.
 */
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static final int HAS_UPGRADE = 7;
    private static final int NO_UPGRADE = 3;

    private static volatile ApkUpgradeInfo published;

    /** The store publishes a version of this app (update type 1, or 2 for a compulsory update). */
    public static void publish(int versionCode, int updateType) {
        published = new ApkUpgradeInfo(versionCode, updateType == 2);
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        ApkUpgradeInfo info = published;
        Intent answer = new Intent().putExtra("compulsoryUpdateCancel", false);
        if (info != null && info.versionCode > installedVersion(context)) {
            answer.putExtra("status", HAS_UPGRADE).putExtra("updatesdk_update_info", info);
        } else {
            answer.putExtra("status", NO_UPGRADE);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateInfo(answer));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean mustBtnOne) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本")
                .setMessage("版本 " + info.versionCode).setPositiveButton("立即更新", null).setCancelable(false);
        if (!mustBtnOne && !info.compulsory) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    private static long installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
