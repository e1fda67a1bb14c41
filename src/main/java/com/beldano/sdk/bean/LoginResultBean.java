/*
 * Login response: data carries the session token and account credentials, the login type, phone
 * binding, real-name and age status, remaining play time and new-user markers. is_cert arrives as
 * a string ('1', '0' or '-1') while the other status fields are ints, so it has to be compared as
 * text.
 */
package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;

public class LoginResultBean extends ApiResponse {

    /**
     * data : {"msg":"","account_coin":0,"type":"LOGIN_USER","alias":"","android_ad_ids":"AD_ID_PLACEHOLDER","token":"TOKEN_PLACEHOLDER","account":"","is_cert":"0","ios_ad_ids":"","site_uid":"SITE_UID_PLACEHOLDER","pwd":"PASSWORD_PLACEHOLDER","login_type":1,"is_bind_mobile":0}
     */

    public DataBean data;

    public static class DataBean implements Serializable {

        /**
         * msg :
         * type : LOGIN_USER
         * token : TOKEN_PLACEHOLDER
         * pwd : PASSWORD_PLACEHOLDER
         * <p>
         * 是否绑定手机号 0未绑定 1已绑定
         */
        public int is_bind_mobile;
        /**
         * Holds a login type name such as LOGIN_USER, matching the constants in
         * Constants.LoginType.
         */
        public String type;
        public String token;
        public String pwd;
        public String msg;

        public String nick_name;
        public String open_id;
        public String union_id;
        public String mobile;
        public String account;
        //is_cert 1已实名，0未实名，-1不需实名
        public String is_cert;
        //年齢 0未认证
        public int age;
        //是否成年: 0->未成年, 1->已成年
        public int is_adult;
        //性别：0->未知；1->男；2->女
        public int sex;
        //流入偏差 ，区分多开 1 第一开流入  2第二开流入
        public int new_user;
        public String new_user_pwd;

        //剩餘時間(仅is_adult = 0 && age >= 8)
        public int left_play_time;

        public String alias;
        public int new_game_user;
        /**
         * This is a long, unlike the other numeric fields, so a full timestamp fits.
         */
        public long new_game_user_regtime;
        public int online_time;
        public String show_account;
    }
}
