/*
 * Told whether the player confirmed leaving the game or cancelled.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 退出游戏回调
 */
@Keep
public interface ExitListener {
    void onSuccess();
    void onCancel();
}
