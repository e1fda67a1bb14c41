/*
 * Delivers SDK results back to the game. Each method posts a runnable on MainLooper that reads the
 * matching static volatile listener from AwSDK when it runs and calls it only if it is non-null. A
 * missing listener drops the result silently, except on the login path, which logs an error.
 * Because the field is read inside the runnable, a listener set after the notify call but before
 * the runnable runs still receives the result.
 */
package com.beldano.sdk;

import android.support.annotation.Keep;
import android.util.Log;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.CommunityVipInfoCallBack;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

/**
 * SDK回调通知类
 */
@Keep
public class AwSDKNotifier {
    //隐私协议回调
    public static void notifyAwPrivacy( final boolean isContinue) {

        // The flag is logged on the caller's thread before posting.
        LogTool.e("" + isContinue);
        MainLooper.getInstance().post(() -> {
            if (AwSDK.awPrivacyListener != null) {
                // true calls onAgree and false calls onReject.
                if (isContinue){
                    AwSDK.awPrivacyListener.onAgree();
                }else {
                    AwSDK.awPrivacyListener.onReject();
                }

            }
        });
    }

    //登录回调
    public static void notifyUserInfo(final  LoginResultBean.DataBean loginResultBean, final int logoutType) {
        // A null bean means logout and passes logoutType on; a missing listener is only logged.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.mLoginListener != null) {
                if (loginResultBean != null) {
                    AwSDK.mLoginListener.onLoginSuccess(loginResultBean);
                } else {
                    AwSDK.mLoginListener.onLogout(logoutType);
                }
            } else {
                LogTool.e("LoginCallback is null !!!");
            }
        });
    }

    //获取Imei 的结果回调
    public static void notifyIMEI() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                // Both IMEI values are read from Constants when the runnable runs, not when
                // notifyIMEI is called.
                String imei=Constants.IMEI;
                String imei2=Constants.IMEI2;
                AwSDK.deviceCodeCallback.onResultIMEI(imei,imei2);
                Log.d(LogTool.TAG_PUBLIC,"notifyIMEI：" + imei+"，imei2：" + imei2);
            }
        });
    }

    //获取OAId 的结果回调
    public static void notifyOAId() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                String oaid=Constants.OAID;
                // The OAID is taken from Constants at run time, and both it and the IMEI go
                // through the same deviceCodeCallback.
                AwSDK.deviceCodeCallback.onResultOAId(oaid);
                Log.d(LogTool.TAG_PUBLIC,"notifyOAId：" + oaid);
            }
        });
    }

    //取回游戏个人信息数据回调
    public static void notifyGameUserInfo(String gameDataStr) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameUserDataCallback != null) {
                AwSDK.gameUserDataCallback.onSuccessResult(gameDataStr);
                Log.d(LogTool.TAG_PUBLIC,"notifyGameUseInfo：" + gameDataStr);
            }
        });
    }

    //取回游戏配置数据回调
    public static void notifyGameConfigInfo(String gameConfig) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameConfigDataCallback != null) {
                AwSDK.gameConfigDataCallback.onSuccessResult(gameConfig);
                Log.d(LogTool.TAG_PUBLIC,"notifyGameConfigInfo：" + gameConfig);
            }
        });
    }

    //用户鉴权回调
    public static void notifyAuth(int isAdult ,int sex,int age, String birthDate) {
        // All four auth values are logged before posting, even if no listener is set.
        LogTool.e("isAdult:"+isAdult+",sex:"+sex+",age:"+age+",birthDate:"+birthDate);
        MainLooper.getInstance().post(() -> {
            if (AwSDK.userAuthListener != null) {
                AwSDK.userAuthListener.isAuth(isAdult,sex,age,birthDate);
            }
        });
    }

    //刷新Token失败
    public static void notifyRefreshTokenFailListener() {

        MainLooper.getInstance().post(() -> {
            if (AwSDK.refreshTokenFailListener != null) {
                AwSDK.refreshTokenFailListener.onFail();
            }
        });
    }

    //支付成功回调
    public static void paySuccessListener(String cpOrderId ,String sdkOrderId ,String payMemo) {
        MainLooper.getInstance().post(() -> {
            // The volatile field is read once into a local, so the check and the call use the same
            // reference. A concurrent reset to null cannot cause a NullPointerException between
            // them.
            PayListener payListener = AwSDK.mPayListener;
            if (payListener != null) {
                payListener.onSuccess(cpOrderId,sdkOrderId,payMemo);
            }
        });
    }
    //支付失败回调
    public static void payFailListener(String cpOrderId ,String sdkOrderId ,String payMemo,String errMsg) {
        MainLooper.getInstance().post(() -> {
            PayListener payListener = AwSDK.mPayListener;
            if (payListener != null) {
                payListener.onFail(cpOrderId,sdkOrderId,payMemo,errMsg);
            }
        });
    }
    //支付取消回调
    public static void payCancelListener(String cpOrderId) {
        // Cancel only reports the game's order id.
        MainLooper.getInstance().post(() -> {
            PayListener payListener = AwSDK.mPayListener;
            if (payListener != null) {
                payListener.onCancel(cpOrderId);
            }
        });
    }

    //游戏道具兑换回调
    public static void notifyExchangeGameProp(String issuedData) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.exchangeGamePropCallback != null) {
                AwSDK.exchangeGamePropCallback.onSuccessResult(issuedData);
                Log.d(LogTool.TAG_PUBLIC,"notifyExchangeGameProp："+ issuedData);
            }
        });
    }

    //游戏道具发放回调
    public static void notifyGameIssued(String data) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameIssuedListener != null) {
                // Here the data is logged before the listener runs, while the other notify methods
                // log afterwards.
                Log.d(LogTool.TAG_PUBLIC,"gameIssued："+ data);
                AwSDK.gameIssuedListener.issued(data);
            }
        });
    }

    /**
     * 支付完成回调
     */
    public static void payFinishListener() {
        // The log line is written on the caller's thread. The listener is read later on the main
        // looper.
        Log.d(LogTool.TAG_PUBLIC,"payFinishListener");
        MainLooper.getInstance().post(() -> {
            PayFinishListener payFinishListener = AwSDK.mPayFinishListener;
            if (payFinishListener != null) {
                payFinishListener.onFinish();
            }
        });
    }

    /**
     * 社区vip状态回调
     */
    public static void notifyCommunityVipInfo(String vipInfo) {
        MainLooper.getInstance().post(() -> {
            // The callback is copied to a local so the null check and the call see the same
            // object.
            CommunityVipInfoCallBack communityVipInfoCallBack = AwSDK.communityVipInfoCallBack;
            if (communityVipInfoCallBack != null) {
                communityVipInfoCallBack.onSuccessResult(vipInfo);
                Log.d(LogTool.TAG_PUBLIC,"notifyCommunityVipInfo："+ vipInfo);
            }
        });
    }

}
