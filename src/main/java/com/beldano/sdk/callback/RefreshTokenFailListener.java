/*
 * Called with no arguments when refreshing the login token fails.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 刷新Token失败回调
 */
@Keep
public interface RefreshTokenFailListener {
    void onFail();
}
