/*
 * Response whose data object carries one string field, weixin_info, as in the sample JSON below.
 */
package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;

public class BindWXBean extends ApiResponse {
    //	{"code":0,"msg":"","run_time":0.002,"data":{"weixin_info":""}}
    public DataBean data;

    public static class DataBean implements Serializable {
        public String weixin_info;
    }

}
