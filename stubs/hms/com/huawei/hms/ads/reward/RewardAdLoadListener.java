/*
 * Stand-in for Huawei Mobile Services: told how loading a rewarded ad ended (a class; overriders call super).
 */
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardAdFailedToLoad(int errorCode) {
    }

    public void onRewardedLoaded() {
    }
}
