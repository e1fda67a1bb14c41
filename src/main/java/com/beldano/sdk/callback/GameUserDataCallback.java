/*
 * Handed the player's personal game data as a string when it is fetched successfully.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 游戏个人数据回调
 */
@Keep
public interface GameUserDataCallback {
    void onSuccessResult(String gameUserData);
}
