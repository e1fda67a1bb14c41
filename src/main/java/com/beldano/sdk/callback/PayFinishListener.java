/*
 * Called with no arguments once a payment flow finishes.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 支付完成回调
 */
@Keep
public interface PayFinishListener {
    void onFinish();
}
