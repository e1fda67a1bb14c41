/*
 * Carries a pay type, the order data and the callback that receives the PayResultBean together as
 * one object.
 */
package com.beldano.sdk.bean;

import app.dialog.ResponseCallback;

import java.io.Serializable;

public class PayHandData implements Serializable {
    public String payType;
    public PayData payData;
    public ResponseCallback<PayResultBean> listener;

    public PayHandData(String payType, PayData payData, ResponseCallback<PayResultBean> listener) {
        this.payType = payType;
        this.payData = payData;
        this.listener = listener;
    }
}
