/*
 * Config response: data holds the name_auth_repacket switch, 0 or 1, and the message shown with
 * it, e.g. 1 with the sample's note about no remaining play time.
 */
package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;

public class RedWhiteConfigBean extends ApiResponse {


    /**
     * code : 0
     * msg :
     * run_time : 0.002
     * data : {"name_auth_repacket":1,"name_auth_repacket_msg":"实名认证后无剩余游戏时长"}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * name_auth_repacket : 1
         * name_auth_repacket_msg : 实名认证后无剩余游戏时长
         */

        //0的时候不弹红包  1的时候弹窗
        public int name_auth_repacket;
        //提示内容
        public String name_auth_repacket_msg;
    }
}
