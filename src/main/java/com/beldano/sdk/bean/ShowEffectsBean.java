/*
 * Response with an int is_glitter switch (1 in the sample) and notice_msg, a list of messages,
 * each a type such as USER_VIP or ANNOUNCE plus its text; the list is null when omitted.
 */
package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;
import java.util.List;

public class ShowEffectsBean extends ApiResponse {

    /**
     * code : 0
     * msg :
     * run_time : 0.001
     * data : {"is_glitter":1,"notice_msg":[{"type":"USER_VIP","msg":"您是太平洋银行的评估"},{"type":"ANNOUNCE","msg":"服务器白银v的v"}]}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * is_glitter : 1
         * notice_msg : [{"type":"USER_VIP","msg":"您是太平洋银行的评估"},{"type":"ANNOUNCE","msg":"服务器白银v的v"}]
         */

        public int is_glitter;
        public List<NoticeMsgBean> notice_msg;

        public static class NoticeMsgBean implements Serializable {
            /**
             * type : USER_VIP
             * msg : 您是太平洋银行的评估
             */

            public String type;
            public String msg;
        }
    }
}
