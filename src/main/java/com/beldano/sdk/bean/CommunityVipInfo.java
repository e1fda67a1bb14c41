package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;

public class CommunityVipInfo extends ApiResponse {


    /**
     * kefu : {"path":"pages/Vip/index","appId":"WX_APP_ID_PLACEHOLDER"}
     * is_open : 1
     * is_exchange : 1
     * is_community : 1
     * orig_appId : WX_ORIG_ID_PLACEHOLDER
     * community_url : sds
     */

    public DataBean data;

    /**
     * is_open, app_entry, is_exchange and is_community are strings, not ints, so compare them with
     * "1".
     */
    public static class DataBean implements Serializable {
        /**
         * appId : WX_APP_ID_PLACEHOLDER
         * path : pages/Vip/index
         */

        public CommunityBean kefu;
        //是否开启微信小程序 0不开启    1开启
        public String is_open;

        //是否开启app内跳转
        public String app_entry;
        //小程序初始化参数
        public String native_qrcode_url;

        public String community_url;

        /**
         * orig_appId is read only from inside kefu, not from the top level of data.
         */
        public static class CommunityBean implements Serializable {
            public String appId;
            public String orig_appId;
            public String path;
        }

        //是否开启兑换
        public String is_exchange;

        //是否开启社群
        public String is_community;

    }
}
