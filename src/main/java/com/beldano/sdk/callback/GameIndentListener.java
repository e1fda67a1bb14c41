package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 订单查询回调：0 未初始化或请求失败，1 已支付，2 未支付
 */
@Keep
public interface GameIndentListener {
    void onResult(int info);
}
