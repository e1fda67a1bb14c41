/*
 * Groups small helpers used across the SDK. They cover app package facts read from the SDK's
 * Application, a general emptiness test, opening a link in a browser, key sorting for signatures,
 * network and orientation checks, a same-day test and a full app shutdown. The package getters
 * fall back to an empty string, 0, null or false when the Application or the package data is
 * missing.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 常用工具集合
 */
public class Kits {

    /**
     * 应用包信息（取 SDK 的 Application）
     */
    public static class Package {

        /**
         * 读取 application 节点下的 meta-data；数字值转成字符串，没有时返回空串
         */
        public static String getAppMetaData(String key) {
            Application application = ContextUtil.getApplication();
            if (application == null) {
                return "";
            }
            try {
                ApplicationInfo info = application.getPackageManager()
                        .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                // Bundle.get returns the raw typed value, so an integer meta-data value such as
                // 100 comes back as "100" through String.valueOf. A missing bundle or key gives an
                // empty string.
                Object value = metaData == null ? null : metaData.get(key);
                return value == null ? "" : String.valueOf(value);
            } catch (PackageManager.NameNotFoundException e) {
                LogTool.e(e);
                return "";
            }
        }

        public static String getVersionName() {
            PackageInfo info = getPackageInfo();
            return info == null || info.versionName == null ? "" : info.versionName;
        }

        public static int getVersionCode() {
            PackageInfo info = getPackageInfo();
            // Missing package info gives 0.
            return info == null ? 0 : info.versionCode;
        }

        /**
         * 应用是否为可调试包（android:debuggable）
         */
        public static boolean isDebug() {
            Application application = ContextUtil.getApplication();
            // Tests the FLAG_DEBUGGABLE bit in the installed package's flags; with no Application
            // the result is false.
            return application != null
                    && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        /**
         * 当前进程名
         */
        public static String getProcessName(Context context) {
            // From API 28 the platform reports the process name directly; earlier releases search
            // the running processes for this pid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName();
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
            // When no running process matches the pid, the package name is returned, which by
            // default is also the main process name.
            return context.getPackageName();
        }

        private static PackageInfo getPackageInfo() {
            Application application = ContextUtil.getApplication();
            if (application == null) {
                return null;
            }
            try {
                return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }

    /**
     * 判空
     */
    public static class Empty {

        /**
         * null、空字符串、空集合、空 Map、空数组都算空
         */
        public static boolean check(Object obj) {
            // Checks run in order: null, CharSequence length, Collection, Map, then arrays of any
            // element type through reflection. Every other object counts as non-empty, including 0
            // and false.
            if (obj == null) {
                return true;
            }
            if (obj instanceof CharSequence) {
                return ((CharSequence) obj).length() == 0;
            }
            if (obj instanceof Collection) {
                return ((Collection<?>) obj).isEmpty();
            }
            if (obj instanceof Map) {
                return ((Map<?, ?>) obj).isEmpty();
            }
            if (obj.getClass().isArray()) {
                return Array.getLength(obj) == 0;
            }
            return false;
        }
    }

    /**
     * 应用跳转
     */
    public static class App {

        /**
         * 用系统浏览器打开链接
         */
        public static void openBrowser(Activity activity, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the viewer start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * 按 key 的字典序排序（签名前使用）
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        // The TreeMap copy orders keys by natural String order, which is case-sensitive, so "B"
        // sorts before "a". The caller's map is not changed.
        return new TreeMap<>(map);
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected active network counts; a network that is still connecting returns
        // false.
        return info != null && info.isConnected();
    }

    public static boolean isLandscapeScreen(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * date 是否为今天（本地时区）
     */
    public static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // The year and the day of year must both match in the default time zone, so the same
        // calendar day last year gives false.
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 结束本应用的全部任务栈并杀掉进程
     */
    public static void killProcessAndTask() {
        Application application = ContextUtil.getApplication();
        if (application != null) {
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Each of this app's tasks is finished and removed first, then the current process
                // is killed. The kill runs even when the Application is missing.
                for (ActivityManager.AppTask task : am.getAppTasks()) {
                    task.finishAndRemoveTask();
                }
            }
        }
        Process.killProcess(Process.myPid());
    }
}
