package com.beldano.sdk.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 支付扩展数据，以 JSON 放入 PayData.ext
 */
@Keep
public class PayExtData implements Serializable {

    /**
     * 区服ID
     */
    public String server_id;

    /**
     * 角色ID
     */
    public String role_id;
}
