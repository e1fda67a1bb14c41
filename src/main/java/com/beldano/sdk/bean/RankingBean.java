/*
 * Response listing ranking entries, each an image and a jump URL.
 */
package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.util.List;

public class RankingBean extends ApiResponse {


    /**
     * data : [{"img_normal":"空间测试","jump_url":"空间测试"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * img_normal : 空间测试
         * jump_url : 空间测试
         */

        public String img_normal;
        public String jump_url;
        /**
         * Not in the sample payload, so it is false unless set.
         */
        public boolean isShow;
    }
}
