package com.beldano.sdk.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 游戏数据上报。reportType "custom" carries a GameReportExtData JSON in ext; every other type is
 * sent to the socket server. time and regTime are in seconds.
 */
@Keep
public class GameReportData implements Serializable {

    /**
     * 上报类型（entersvr：用户选服，levelup：升级，custom：自定义事件）
     */
    public String reportType;

    /**
     * 角色昵称
     */
    public String nickName;

    /**
     * 区服ID
     */
    public String serverId;

    /**
     * 角色ID
     */
    public String roleId;

    /**
     * 角色等级（游戏事件不带等级时为 null）
     */
    public Integer level;

    /**
     * 上报时间（秒）
     */
    public long time;

    /**
     * 角色注册时间（秒）
     */
    public long regTime;

    /**
     * 扩展数据（JSON）
     */
    public String ext;
}
