/*
 * Handed the stored game configuration as a string when it is fetched successfully.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 游戏配置数据回调
 */
@Keep
public interface GameConfigDataCallback {
    void onSuccessResult(String gameConfig);
}
