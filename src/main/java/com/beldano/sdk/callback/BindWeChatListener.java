package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 绑定微信回调（AwSDK.bindWeChat 只接收，不回调）
 */
@Keep
public interface BindWeChatListener {
}
