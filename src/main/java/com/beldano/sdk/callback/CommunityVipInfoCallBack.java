/*
 * Handed the community VIP status as a string; there is only a success callback.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 社区vip状态回调
 */
@Keep
public interface CommunityVipInfoCallBack {
    void onSuccessResult(String vipInfo);
}
