/*
 * Serializable payload for an activation report. Every field but device_id is filled from
 * Constants, ChannelManage, DeviceUtil, Kits or Build when the object is constructed, so later
 * changes to Constants are not seen; build it only after the identifiers are set.
 */
package com.beldano.sdk.bean;

import android.os.Build;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;

/**
 * app_ver joins the app's version name and the SDK version with '&', e.g. '1.0.5&3.1.2'; screen is
 * the literal 'android', and device_id stays null until the caller sets it.
 */
public class ActiveReportData implements Serializable {

    /**
     * 渠道号
     */
    public String channel_id = ChannelManage.channelId;

    /**
     * 游戏appId
     */
    public String app_id = Constants.APP_ID;

    /**
     * apk版本号
     */
    public String app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;

    /**
     * 网络类型
     */
    public String network_type = DeviceUtil.getNetworkType();

    /**
     * sim卡的iccid
     */
    public String sim = DeviceUtil.getIccId();

    /**
     * 生产厂商
     */
    public String manufacturer = Build.MANUFACTURER;

    /**
     * 设备型号
     */
    public String model = Build.MODEL;

    /**
     * 系统名称
     */
    public String os = "android";

    /**
     * 系统版本号
     */
    public String os_ver = Build.VERSION.RELEASE;

    /**
     * 分辨率
     */
    public String screen = "android";

    /**
     * 运营商
     */
    public String carrier = "";

    /**
     * imei
     */
    public String imei = Constants.IMEI;

    /**
     * imei2
     */
    public String imei2 = Constants.IMEI2;

    /**
     * oaid
     */
    public String oaid = Constants.OAID;

    /**
     * androidId
     */
    public String android_id = DeviceUtil.getAndroidId();

    /**
     * 手机mac地址
     */
    public String mac = DeviceUtil.getMac();

    /**
     * 设备标识
     */
    public String device_id;
}
