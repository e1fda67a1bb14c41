package com.beldano.sdk.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 支付数据。amount is a decimal string in amount_unit; ext is a PayExtData as JSON. payOrderNum is
 * the SDK order number, set once the channel has answered.
 */
@Keep
public class PayData implements Serializable {

    /**
     * 金额
     */
    public String amount;

    /**
     * 金额单位（如 CNY）
     */
    public String amount_unit;

    /**
     * 商品ID
     */
    public String goodsId;

    /**
     * 商品名称
     */
    public String goodsName;

    /**
     * 支付结果通知地址
     */
    public String notify_url;

    /**
     * 游戏订单号
     */
    public String orderNum;

    /**
     * 用户账号
     */
    public String site_uid;

    /**
     * 扩展数据（PayExtData 的 JSON）
     */
    public String ext;

    /**
     * 透传参数
     */
    public String extras_params;

    /**
     * SDK订单号
     */
    private String payOrderNum;

    public String getPayOrderNum() {
        return payOrderNum;
    }

    public void setPayOrderNum(String payOrderNum) {
        this.payOrderNum = payOrderNum;
    }
}
