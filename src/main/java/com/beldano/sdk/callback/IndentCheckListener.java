/*
 * Called with no arguments once an order check succeeds; there is no failure callback.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 订单校验回调
 */
@Keep
public interface IndentCheckListener {
    void onSuccess();
}
