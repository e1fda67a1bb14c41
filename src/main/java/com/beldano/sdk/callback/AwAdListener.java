/*
 * Receives the stages of a rewarded video ad: init, load, playback start, reward and close, with a
 * message on each failure.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 激励视频广告回调（HuaweiRewardAd 在主线程回调）
 */
@Keep
public interface AwAdListener {
    void initSuccess();
    void initFailed(String msg);
    void loadSuccess();
    void loadFailed(String msg);
    void onVideoStart();
    void onVideoError(String msg);
    void onRewardVerify();
    void onVideoClosed();
}
