/*
 * Collects device and network facts as strings for reporting, reading each one from the SDK's
 * Application held by ContextUtil. Every public getter returns an empty string instead of null
 * when the Application, a system service, a permission or the value itself is missing. The
 * telephony getters go through getTelephonyManager, which returns the service only when the
 * Application exists and, for identifiers, only when READ_PHONE_STATE is granted. A
 * SecurityException thrown by the platform during an identifier read also ends in an empty string.
 */
package com.beldano.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * 设备信息（取 SDK 的 Application）；取不到的值返回空串
 */
public class DeviceUtil {

    public static String getPackageName() {
        Application application = ContextUtil.getApplication();
        return application == null ? "" : application.getPackageName();
    }

    public static String getAndroidId() {
        Application application = ContextUtil.getApplication();
        if (application == null) {
            return "";
        }
        // Settings.Secure.getString can return null, so the next line maps it to an empty string
        // like the other getters.
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 卡槽 1 的 IMEI（需 READ_PHONE_STATE）
     */
    public static String getIMEI() {
        return getImei(0);
    }

    /**
     * 卡槽 2 的 IMEI（需 READ_PHONE_STATE）
     */
    public static String getSecondIMEI() {
        return getImei(1);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(int slot) {
        // Passing true makes getTelephonyManager return null when READ_PHONE_STATE is not granted,
        // so a missing permission ends here with an empty string before any identifier call.
        TelephonyManager tm = getTelephonyManager(true);
        if (tm == null) {
            return "";
        }
        try {
            // From API 26 getImei(slot) is used, and older releases use getDeviceId(slot). The
            // slot is zero-based, so getIMEI asks for 0 and getSecondIMEI for 1. The catch below
            // keeps a platform refusal from escaping the getter.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId(slot);
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * SIM 卡序列号（需 READ_PHONE_STATE）
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIccId() {
        TelephonyManager tm = getTelephonyManager(true);
        if (tm == null) {
            return "";
        }
        try {
            String iccId = tm.getSimSerialNumber();
            return iccId == null ? "" : iccId;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * wlan0 的 MAC 地址
     */
    public static String getMac() {
        try {
            // Only the interface named wlan0 is read; if it is absent or has no hardware address,
            // the result is an empty string.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(":");
                }
                // Each byte is masked to 0..255 and printed as two lowercase hex digits, with
                // colons between them; for example, bytes 0x0A and 0xFF give 0a:ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    /**
     * 运营商：按 SIM 的 MCC+MNC 识别三大运营商，其他取运营商名
     */
    public static String getProvidersName() {
        // Passing false means the operator code and name are read without requiring
        // READ_PHONE_STATE.
        TelephonyManager tm = getTelephonyManager(false);
        if (tm == null) {
            return "";
        }
        String operator = tm.getSimOperator();
        if (operator == null) {
            return "";
        }
        // getSimOperator returns the MCC followed by the MNC. The codes listed here map to one of
        // three fixed carrier labels, and any other code, including an empty one, falls back to
        // the SIM operator name.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "中国移动";
            case "46001":
            case "46006":
            case "46009":
                return "中国联通";
            case "46003":
            case "46005":
            case "46011":
                return "中国电信";
            default:
                String name = tm.getSimOperatorName();
                return name == null ? "" : name;
        }
    }

    /**
     * 网络类型：WIFI、2G、3G、4G、5G（其他取系统给的名字）；无网络时为空串
     */
    public static String getNetworkType() {
        Application application = ContextUtil.getApplication();
        if (application == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // With no active network, or one that is not connected, the result is an empty string
        // rather than a type.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Transports that are neither Wi-Fi nor mobile, such as Ethernet, return the system's type
        // name unchanged.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName();
        }
        // For mobile data the radio subtype decides the generation. IWLAN is counted as 4G here,
        // and unknown subtypes return the system's subtype name.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return info.getSubtypeName();
        }
    }

    /**
     * 屏幕分辨率，如 1080x2340
     */
    public static String getScreen() {
        Application application = ContextUtil.getApplication();
        if (application == null) {
            return "";
        }
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        // Formats the width, then the height, from the Application's display metrics; for example,
        // 1080 and 2340 give 1080x2340.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Returns null when the Application is missing, or when needPhoneState is true and
     * READ_PHONE_STATE is not granted; every caller in this class turns that null into an empty
     * string.
     */
    private static TelephonyManager getTelephonyManager(boolean needPhoneState) {
        Application application = ContextUtil.getApplication();
        if (application == null) {
            return null;
        }
        if (needPhoneState && ContextCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
