package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;

public class AuthNameBean extends ApiResponse {

    /**
     * data : {"sex":1,"age":148}
     */

    public DataBean data;

    /**
     * Field names mirror the response keys, so renaming one breaks parsing. An unset int reads 0,
     * which for age means not verified.
     */
    public static class DataBean implements Serializable {
        /**
         * sex : 1
         * age : 148
         */
        //年齢 0未认证
        public int age;
        //是否成年: 0->未成年, 1->已成年
        public int is_adult;
        //性别：0->未知；1->男；2->女
        public int sex;
        //剩餘時間(仅is_adult = 0 && age >= 8)
        public int left_play_time;

        public String msg;
    }
}
