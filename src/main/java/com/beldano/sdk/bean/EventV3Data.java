/*
 * Request body for a batch of analytics events: the top-level fields describe the user, app and
 * device once, and events carries the individual events. Field initialisers read the version
 * names, network type, time zone, package name, carrier, build values and screen when the object
 * is constructed. user_id and device_id start empty and channel_id starts at "0" for the caller to
 * overwrite.
 */
package com.beldano.sdk.bean;

import android.os.Build;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * simulator is 1 when EmulatorDetectUtil.a returns true for AwSDK.mApplication and 0 otherwise.
 * events starts null, and each EventsBean stamps its own time in whole seconds when it is created,
 * e.g. 12345678 ms becomes 12345.
 */
public class EventV3Data {

    /**
     * 角色账号 uid
     */
    public String user_id = "";

    /**
     * 设备标识：（Android，imei号，ios,idfa）
     */
    public String device_id = "";

    /**
     * 渠道号
     */
    public String channel_id = "0";

    /**
     * apk版本号
     */
    public String app_ver = Kits.Package.getVersionName();

    /**
     * sdk版本号
     */
    public String sdk_ver = Constants.SDKVersionName.VERSION_NAME;

    /**
     * 网络类型
     */
    public String network_type = DeviceUtil.getNetworkType();

    /**
     * 时区
     */
    public String timezone = TimeZone.getDefault().getID();

    /**
     * 包名
     */
    public String package_name = DeviceUtil.getPackageName();

    /**
     * 模拟器
     */
    public int simulator = EmulatorDetectUtil.a(AwSDK.mApplication) ? 1 : 0;

    /**
     * 系统名称
     */
    public String os = "android";

    /**
     * 运营商
     */
    public String carrier = DeviceUtil.getProvidersName();

    /**
     * 系统版本号（ios 9.1.0，Android 7.0）
     */
    public String os_ver = Build.VERSION.RELEASE;

    /**
     * 生产厂商
     */
    public String manufacturer = Build.MANUFACTURER;

    /**
     * 设备型号
     */
    public String model = Build.MODEL;

    /**
     * 分辨率
     */
    public String screen = DeviceUtil.getScreen();

    /**
     * 上报环境（默认“client”）
     */
    public String data_source = "client";

    /**
     * 事件列表
     */
    public List<EventsBean> events;

    /**
     * 事件列表
     */
    public static class EventsBean implements Serializable {

        /**
         * 事件 ID:唯一标识符：（如：register）
         */
        public String event_id = "";

        /**
         * 事件发送时间戳(单位：秒)
         */
        public long event_time = System.currentTimeMillis() / 1000;

        /**
         * 页面参数
         */
        public Map<String, Object> properties = new HashMap<String, Object>();

    }

}
