/*
 * Stand-in for Huawei Mobile Services: a rewarded video ad of one ad id. It loads once the kit is initialised and
 * plays once: the user watches it through (opened, rewarded, closed). Callbacks arrive on the main looper.
 */
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class RewardAd {
    private static final int NOT_INITIALIZED = 1, INVALID_REQUEST = 2, NOT_LOADED = 3;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adId;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam param, RewardAdLoadListener listener) {
        main.post(() -> {
            if (HwAds.context == null) listener.onRewardAdFailedToLoad(NOT_INITIALIZED);
            else if (adId == null || adId.isEmpty()) listener.onRewardAdFailedToLoad(INVALID_REQUEST);
            else {
                loaded = true;
                listener.onRewardedLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        if (!loaded) {
            main.post(() -> listener.onRewardAdFailedToShow(NOT_LOADED));
            return;
        }
        loaded = false;
        main.post(listener::onRewardAdOpened);
        main.post(() -> listener.onRewarded(new Reward()));
        main.post(listener::onRewardAdClosed);
    }
}
