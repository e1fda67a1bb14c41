/*
 * Version-check response: data gives the update's URL, its integer type, the description text and
 * the target version name, plus notice_mode, which tells old players from new ones as commented
 * below.
 */
package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;

public class CheckVersionBean extends ApiResponse {
    //{"code":0,"msg":"","run_time":0.064,"data":{"update_url":"https://update.example/update.json","update_type":1,"update_info":"线上更新123","version_name":"1.0.2"}}
    public CheckVersionBean.DataBean data;

    public static class DataBean implements Serializable {
        public String update_url;
        public int update_type;
        public String update_info;
        public String version_name;

        //0老玩家 1新玩家
        public int notice_mode;
    }
}
