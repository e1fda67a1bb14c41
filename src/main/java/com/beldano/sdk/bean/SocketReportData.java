/*
 * Pairs the login token stored by MMKVUtils with a report string. The token is read when each
 * instance is created, so a later token change does not reach an existing object.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.util.MMKVUtils;

import java.io.Serializable;

/**
 * Socket 消息的包体：当前登录的 token 加上要上报的数据（可无）
 */
public class SocketReportData implements Serializable {

    /**
     * 登录凭证，服务端据此找到账号
     */
    public String token = MMKVUtils.getToken();

    /**
     * 上报的数据
     */
    public String data;

    public SocketReportData() {
    }

    public SocketReportData(String data) {
        this.data = data;
    }
}
