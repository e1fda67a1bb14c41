/*
 * Response for the rolling message strip: data.list holds entries with an id, a masked account
 * such as '66****66', a type such as POINT and an amount.
 */
package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;
import java.util.List;

public class RollMsgBean extends ApiResponse {

    /**
     * code : 0
     * msg :
     * run_time : 0.025
     * data : {"list":[{"account":"66****66","type":"POINT","amount":"9088.00"},{"account":"11****11","type":"POINT","amount":"9088.00"},{"account":"88****88","type":"POINT","amount":"9088.00"},{"account":"22****22","type":"POINT","amount":"9088.00"},{"account":"55****55","type":"POINT","amount":"9088.00"}]}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            /**
             * account : 66****66
             * type : POINT
             * amount : 9088.00
             */
            public String id;
            public String account;
            public String type;
            /**
             * Kept as text like '9088.00', so the two decimals show as sent, without float
             * formatting.
             */
            public String amount;
        }
    }
}
