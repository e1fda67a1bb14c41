/*
 * Wraps the Huawei Ads rewarded video per scene. init starts the ad SDK when the app metadata
 * holds a channel ad app id. loadRewardAd maps the scene to an ad unit id from
 * Constants.CONFIG_AD_IDS and either reuses the cached ad or loads a new one, and showRewardVideo
 * plays it. The loaded ad, its unit id, load time and loaded flag are static fields shared by all
 * callers, and clearState resets them. Outcomes go through the call* methods to AwSDK.awAdListener
 * when one is set; the notify* and other short public methods only delegate and are what the
 * listeners call.
 */
package app.ad;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.openalliance.ad.inter.HiAd;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;

/**
 * 华为激励广告
 */
public class HuaweiRewardAd {
    /**
     * Holds the latest requested ad; load callbacks compare against it by identity to ignore stale
     * requests.
     */
    public static RewardAd rewardAd;
    /**
     * Time of the last load request in milliseconds, used for the 60-minute reuse window.
     */
    public static long loadTime;
    /**
     * Ad unit id of the last ad that finished loading; it is "" after clearState.
     */
    public static String adId;
    public static boolean rewardLoaded;
    /**
     * 是否初始化成功
     */
    public static boolean initialized;

    public static void resetState() {
        clearState();
    }

    public static void notifyLoadFailed(String error) {
        callLoadFailed(error);
    }

    /**
     * Returns its argument unchanged, after storing it.
     */
    public static String setAdId(String adIdResult) {
        adId = adIdResult;
        return adIdResult;
    }

    public static boolean setRewardLoaded(boolean b) {
        rewardLoaded = b;
        return b;
    }

    public static void notifyLoadSuccess() {
        callLoadSuccess();
    }

    public static void showAd(Activity act) {
        showRewardVideo(act);
    }

    public static void notifyVideoStart() {
        callVideoStart();
    }

    public static void notifyVideoError(String error) {
        callVideoError(error);
    }

    public static void notifyVideoClosed() {
        callVideoClosed();
    }

    public static void notifyRewardVerify() {
        callRewardVerify();
    }

    public static void init() {
        // An empty value or "0" means no channel ad, and init returns with initialized still
        // false.
        String channelAdAppId = Kits.Package.getAppMetaData("AW_CHANNEL_AD_APP_ID");
        if (Kits.Empty.check(channelAdAppId) || channelAdAppId.equals("0")) {
            LogTool.d("未配置渠道广告初始化AppId");
            return;
        }
        LogTool.d("渠道广告初始化AppId:" + channelAdAppId);
        HwAds.init(AwSDK.mApplication);
        initialized = true;
        callInitSuccess();
        HiAd.getInstance(AwSDK.mApplication).initLog(true, Log.INFO);
    }

    /**
     * 加载激励视频广告
     */
    public static void loadRewardAd(Activity act, String scene, boolean isPreload) {
        // Until init succeeds, every load request ends here as a failure.
        if (!initialized) {
            callLoadFailed("广告SDK未初始化成功");
            return;
        }

        if (Kits.Empty.check(scene)) {
            callLoadFailed("场景id不能为空");
            return;
        }

        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callLoadFailed("未获取到广告id配置");
            return;
        }

        // CONFIG_AD_IDS maps a scene to its ad unit id.
        String adIdInfo = Constants.CONFIG_AD_IDS.get(scene);
        LogTool.d("wtj", "HUAWEI广告Id: " + adIdInfo);
        if (Kits.Empty.check(adIdInfo)) {
            callLoadFailed("服务端未配置该广告id");
            return;
        }

        if (rewardAd != null) {
            long currentTimeMillis = System.currentTimeMillis();
            LogTool.d("wtj", String.valueOf(currentTimeMillis - loadTime));
            //60分钟内不激活则失效
            if ((currentTimeMillis - loadTime) / 60_000 <= 60) {
                if (!Kits.Empty.check(adId)) {
                    if (adId.equals(adIdInfo) && rewardLoaded) {
                        callLoadSuccess();
                        // A preload keeps the cached ad for a later call. Otherwise the ad is
                        // played and then forgotten, so the next call loads a fresh one.
                        if (isPreload) {
                            return;
                        }
                        showRewardVideo(act);
                        clearState();
                        return;
                    }
                }
            }
        }

        // Every path other than reuse discards the old ad before making a new request.
        clearState();

        HiAd.getInstance(act).enableUserInfo(true);

        rewardAd = new RewardAd(act, adIdInfo);
        // A newer request replaces rewardAd; the callbacks of this one then leave its state alone.
        final RewardAd requestedAd = rewardAd;
        // Set at request time, not when loading finishes, so the reuse window counts from the
        // request.
        loadTime = System.currentTimeMillis();
        RewardAdLoadListener adLoadListener = new RewardAdLoadListener() {
            @Override
            public void onRewardAdFailedToLoad(int code) {
                super.onRewardAdFailedToLoad(code);
                LogTool.d("wtj", "HUAWEI加载广告失败onAdFailed: " + code);
                if (rewardAd != requestedAd) return;
                resetState();
                notifyLoadFailed(String.valueOf(code));
            }

            @Override
            public void onRewardedLoaded() {
                super.onRewardedLoaded();
                LogTool.d("HUAWEI加载广告成功");
                if (rewardAd != requestedAd) return;
                // Records this request's unit id so the reuse check in loadRewardAd can match it
                // to the scene.
                setAdId(adIdInfo);
                setRewardLoaded(true);
                notifyLoadSuccess();
                if (isPreload) {
                    return;
                }
                // Plays before resetState, because showRewardVideo needs rewardAd to still be set.
                showAd(act);
                resetState();
            }
        };

        AdParam adParam = new AdParam.Builder().build();
        rewardAd.loadAd(adParam, adLoadListener);
    }

    public static void showRewardVideo(Activity act) {
        // With no loaded ad, nothing is shown and the listener is not told.
        if (rewardAd != null && rewardAd.isLoaded()) {
            rewardAd.show(act, new RewardAdStatusListener() {
                @Override
                public void onRewardAdOpened() {
                    super.onRewardAdOpened();
                    LogTool.d("onVideoStart");
                    notifyVideoStart();
                }

                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    super.onRewardAdFailedToShow(errorCode);
                    LogTool.d("onVideoError: " + errorCode);
                    notifyVideoError(String.valueOf(errorCode));
                }

                @Override
                public void onRewardAdClosed() {
                    super.onRewardAdClosed();
                    LogTool.d("onAdClose");
                    notifyVideoClosed();
                }

                @Override
                public void onRewarded(Reward reward) {
                    super.onRewarded(reward);
                    LogTool.d("onRewardVerify");
                    // Earning the reward clears the state, so the next loadRewardAd creates a new
                    // ad.
                    resetState();
                    notifyRewardVerify();
                }
            });
            LogTool.d("HUAWEI准备播放视频广告");
        }
    }

    public static void clearState() {
        rewardAd = null;
        // Set to "" rather than null, so the Kits.Empty.check before adId.equals treats it as
        // empty.
        adId = "";
        rewardLoaded = false;
    }

    public static void callInitSuccess() {
        LogTool.d("callInitSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.initSuccess();
        }
    }

    public static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess();
        }
    }

    public static void callLoadFailed(String msg) {
        LogTool.d("callLoadFailed:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(msg);
        }
    }

    public static void callVideoStart() {
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart();

        }
    }

    public static void callVideoError(String msg) {
        LogTool.d("callVideoError:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoError(msg);
        }
    }

    public static void callRewardVerify() {
        LogTool.d("callRewardVerify()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onRewardVerify();
        }
    }

    public static void callVideoClosed() {
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed();
        }
    }

}
