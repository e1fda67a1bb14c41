package com.beldano.sdk.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 广告数据上报。token is filled by the SDK from the stored session just before the report is sent;
 * the game fills the other fields.
 */
@Keep
public class AdReportData implements Serializable {

    /**
     * 广告ID
     */
    public String ad_id;

    /**
     * 广告类型
     */
    public String ad_type;

    /**
     * 广告平台
     */
    public String ad_platform;

    /**
     * 广告时长（秒）
     */
    public int ad_time;

    /**
     * 行为类型（如 show、click）
     */
    public String action_type;

    /**
     * 状态
     */
    public int status;

    /**
     * 广告位置
     */
    public String ad_place;

    /**
     * 广告数据
     */
    public String ad_data;

    /**
     * 用户token
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
