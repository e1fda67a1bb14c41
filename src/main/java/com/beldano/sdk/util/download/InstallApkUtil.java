/*
 * Installs a downloaded APK through the system package installer. checkPermission records the path
 * in APK_FILE_PATH. On Android 8.0 and later it installs directly when the app may install
 * unknown-source packages, and otherwise opens that permission's settings screen from
 * AwSDK.mActivity with request code CODE_APPLY_INSTALL_UNKNOWN_APP. Earlier versions install
 * directly. apkIsIntact checks that a file parses as a package; if it does not, it deletes the
 * file and clears the download database.
 */
package com.beldano.sdk.util.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ToastUtil;

import java.io.File;

public class InstallApkUtil {
    //需要安装的apk
    public static String APK_FILE_PATH;

    public static int CODE_APPLY_INSTALL_UNKNOWN_APP = 1086;

    /**
     * 根据系统版本进行权限检测
     */
    public static void checkPermission(Context mContext, String mApkFilePath) {
        if (ContextUtil.isDestroy(mContext)) {
            return;
        }
        LogTool.e("安装APK："+mApkFilePath);
        // 记录应用安装包的路径
        APK_FILE_PATH = mApkFilePath;
        // 文件
        File apkFile = new File(mApkFilePath);
        // 如果大于等于8.0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // 先获取是否有安装未知来源应用的权限
            boolean haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();

            // The path was stored before this branch, so it is already set when the settings
            // screen opens instead of the installer.
            if (haveInstallPermission) {//有权限
                // 安装应用
                installApk(mContext, apkFile);
            }else{//无权限 申请权限
                ToastUtil.toast("需要打开安装未知来源应用权限");

                Uri packageURI = Uri.parse("package:" + DeviceUtil.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                // Launching from AwSDK.mActivity with startActivityForResult delivers the result
                // to that activity under request code 1086.
                AwSDK.mActivity.startActivityForResult(intent, CODE_APPLY_INSTALL_UNKNOWN_APP);
            }
        } else {// 如果小于等于7.1
            // 安装应用
            installApk(mContext, apkFile);
        }
    }

    /**
     * 安装APK
     *
     */
    public static void installApk(Context mContext, File apkFile) {
        if (ContextUtil.isDestroy(mContext)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android N版本进行共享文件的设置
            //通过FileProvider创建一个content类型的Uri
            Uri apkUri = FileProvider.getUriForFile(mContext,
                                                     DeviceUtil.getPackageName()+".fileprovider",
                                                     apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Android N版本以下直接进行设置
            intent.setDataAndType(Uri.fromFile(apkFile),
                                  "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }


    /**
     * 校验apk是否完好，不完整就清除下载缓存
     * @return true 完好，false 不完好
     */
    public static boolean apkIsIntact(Context mContext, String apkFile) {
        if (ContextUtil.isDestroy(mContext)) {
            // A destroyed context or a missing PackageManager returns false without deleting
            // anything.
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        if (pm == null) {
            return false;
        }
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, and that
        // is treated as a broken download.
        PackageInfo info = pm.getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            File f = new File(apkFile);
            if(f.exists()) {
                f.delete();
            }
            DownloadDbHelper db = new DownloadDbHelper(mContext);
            SQLiteDatabase database = db.getWritableDatabase();
            // clearAll recreates the whole download_info table, so saved progress for every URL is
            // discarded, not only this file's.
            db.clearAll(database);

            LogTool.e("APK已损坏，删除APK和数据库缓存");
            return false;
        }
        LogTool.e("APK未损坏");
        return true;
    }
}
