/*
 * Handed the issued data as a string after a game prop exchange succeeds.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 游戏道具兑换回调
 */
@Keep
public interface ExchangeGamePropCallback {
    void onSuccessResult(String issuedData);
}
