/*
 * Handed the data of the game props issued to the player as a string.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 游戏道具发放回调
 */
@Keep
public interface GameIssuedListener {
    void issued(String data);
}
