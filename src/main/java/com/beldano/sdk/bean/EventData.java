package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry of the data center 2.0 store: the events of one account (unique_id; empty while no user
 * is logged in). EventReportCache refreshes channel, device id and version on each save.
 */
public class EventData implements Serializable {

    /**
     * 用户唯一标识（账号）
     */
    public String unique_id = "";

    /**
     * 设备标识（优先 IMEI，否则 OAID）
     */
    public String device_id = !Kits.Empty.check(Constants.IMEI) ? Constants.IMEI : Constants.OAID;

    /**
     * 渠道号
     */
    public String channel_id = "0";

    /**
     * apk版本号&sdk版本号
     */
    public String app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;

    /**
     * 事件列表
     */
    public List<EventsBean> events;

    /**
     * 事件
     */
    public static class EventsBean implements Serializable {

        /**
         * 事件名
         */
        public String event = "";

        /**
         * 事件发生时间戳(单位：秒)
         */
        public long timestamp = System.currentTimeMillis() / 1000;

        /**
         * 事件属性
         */
        public Map<String, Object> properties = new HashMap<String, Object>();
    }
}
