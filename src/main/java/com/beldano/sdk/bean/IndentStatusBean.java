/*
 * Response carrying one integer, data.status, whose known codes 0, 1 and 3 are described on that
 * field.
 */
package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;

public class IndentStatusBean extends ApiResponse {


    /**
     * status : 3
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * 0.未退款，1.已退款 ,3.等待展示客户web
         */
        public int status;
    }
}
