package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;

public class QueryUserInfoBean extends ApiResponse {

    /**
     * code : 0
     * msg : 获取用户实名信息
     * run_time : 0.021025896072388
     * data : {"age":14,"sex":1,"left_play_time":50,"is_cert":0,"is_adult":0}
     */

    public DataBean data;

    /**
     * is_cert is an int here, with 0, 1 or 2, but a String in LoginResultBean. left_play_time is
     * in minutes; the sample gives 50.
     */
    public static class DataBean implements Serializable {
        /*
        将返回信息整理如下:
        is_cert 0 未实名
        is_cert 1 已实名
        is_cert 2 实名审核中[对方云还未实名, 手动调用实名接口]
                is_adult: 0->未成年   1->已成年
                is_cert: 是否实名 0未实名 1实名
                age: 年龄
                sex: 性别 0未知  1男 2女
                left_play_time: 剩餘可玩時間 (單位:分鐘，仅is_adult = 0 && age >= 8)
         */
        public int is_cert;
        public int is_adult;
        public int age;
        public int sex;
        public int left_play_time;
        public int is_bind_mobile;

        public String msg;
    }
}
