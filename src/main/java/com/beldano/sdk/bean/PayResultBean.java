/*
 * Payment-order response. data combines lower-case fields for a prepay request (prepayid,
 * partnerid, sign, noncestr, timestamp and others), upper-case order fields such as ORDER_NO, RET,
 * AMOUNT and ITEM_ID, amount rate and unit strings, and a response URL. Any of them absent from
 * the payload stay null or 0.
 */
package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;

public class PayResultBean extends ApiResponse {

    /**
     * data : {"ORDER_NO":"ORDER_NO_PLACEHOLDER","RET":0,"APP_ID":"APP_ID_PLACEHOLDER","ITEM_NAME":"180元宝","NOTIFY_URL":"https://pay.example/pay/notify?payway_id=6","MSG":"","AMOUNT":18000,"SITE_UID":"user001","AMOUNT_USD":229.2,"CHANNEL":"SampleChannel","UID":1000000,"ITEM_ID":"1406","response":"https://pay.example/checkout/index.html"}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * ORDER_NO : ORDER_NO_PLACEHOLDER
         * RET : 0
         * APP_ID : APP_ID_PLACEHOLDER
         * ITEM_NAME : 180元宝
         * NOTIFY_URL : https://pay.example/pay/notify?payway_id=6
         * MSG :
         * AMOUNT : 18000
         * SITE_UID : user001
         * AMOUNT_USD : 229.2
         * CHANNEL : SampleChannel
         * UID : 1000000
         * ITEM_ID : 1406
         * RESPONSE : https://pay.example/checkout/index.html
         */

        public String prepayid;
        /**
         * Named package_str because package is a Java keyword and cannot name a field.
         */
        public String package_str;
        public String partnerid;
        public String sign;
        public String appid;
        public String noncestr;
        public String timestamp;

        public String AMOUNT_RATE;
        public String AMOUNT_UNIT;


        public String ORDER_NO;
        public int RET;
        public String APP_ID;
        public String ITEM_NAME;
        public String NOTIFY_URL;
        public String MSG;
        /**
         * This is a String, though the sample shows the number 18000, so parse it before doing
         * arithmetic; AMOUNT_USD is a double, such as 229.2.
         */
        public String AMOUNT;
        public String SITE_UID;
        public double AMOUNT_USD;
        public String CHANNEL;
        public int UID;
        public String ITEM_ID;
        public String response;
    }
}
