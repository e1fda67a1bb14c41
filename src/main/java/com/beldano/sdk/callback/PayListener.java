/*
 * Told the outcome of a payment: success and failure carry the game and SDK order numbers and the
 * pay type, and cancel carries only the game order.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 支付回调
 */
@Keep
public interface PayListener {
    void onSuccess(String cpOrderId, String sdkOrderId, String payType);
    void onFail(String cpOrderId, String sdkOrderId, String payType, String errMsg);
    void onCancel(String cpOrderId);
}
