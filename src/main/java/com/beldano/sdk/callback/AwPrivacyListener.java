/*
 * Told whether the user agreed to or rejected the privacy agreement.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 隐私协议回调
 */
@Keep
public interface AwPrivacyListener {
    void onAgree();
    void onReject();
}
