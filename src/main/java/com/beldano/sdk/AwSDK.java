/*
 * A single facade object through which a game drives the SDK. Almost every public method logs an
 * "aw_method" marker and then forwards to one shared AwSdkManager, to a static dialog, ad or API
 * helper, or stores a listener in one of the public static volatile fields. AwSDKNotifier later
 * reads those fields to deliver results. Pay, activity attach, float-ball, web-dialog and
 * account-delete work is posted to MainLooper, so it runs after the call returns rather than on
 * the caller's thread. Channel IDs and type come from ChannelManage's static values.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import aw.sdk.AwSdkManager;
import app.dialog.ResponseCallback;
import app.net.SdkApi;
import app.net.http.ApiError;
import app.ad.HuaweiRewardAd;
import app.ad.SessionManager;
import app.dialog3.DeleteAccountTipDialog;
import app.dialog3.NoticeDialog;
import app.dialog3.SwitchAccountDialog;

import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.BindWeChatListener;
import com.beldano.sdk.callback.CommunityVipInfoCallBack;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameIndentListener;
import com.beldano.sdk.callback.GameIssuedListener;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.RefreshTokenFailListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import java.util.ArrayList;

/**
 * 1. SDK的入口接口类
 */
@Keep
public class AwSDK {

    /**
     * The constructor is private, so M_AW_SDK is the only instance.
     */
    private AwSDK() {
    }

    public static AwSDK getInstance() {
        // Static fields are initialised when the class loads, before any caller can run this, so
        // the instance returned is never null.
        return M_AW_SDK;
    }

    //SDK实现管理类
    private static final AwSdkManager awSdkImpl = new AwSdkManager();

    //布局容器
    public static ViewGroup parentLayout;

    //定义内部的SDK对象
    private static final AwSDK M_AW_SDK = new AwSDK();

    //回调到渠道对象
    public static volatile LoginListener mLoginListener = null;
    /**
     * These fields are written on the game's thread and read inside runnables that AwSDKNotifier
     * posts to the main looper. volatile makes a newly set listener visible there. A null field
     * means the matching result is dropped.
     */
    public static volatile PayListener mPayListener = null;
    public static volatile PayFinishListener mPayFinishListener = null;
    public static volatile AwPrivacyListener awPrivacyListener = null;
    public static volatile DeviceCodeCallback deviceCodeCallback = null;
    public static volatile GameUserDataCallback gameUserDataCallback = null;
    public static volatile GameConfigDataCallback gameConfigDataCallback = null;
    public static volatile ExchangeGamePropCallback exchangeGamePropCallback = null;
    public static volatile RefreshTokenFailListener refreshTokenFailListener = null;
    public static volatile UserAuthListener userAuthListener = null;
    public static volatile GameIssuedListener gameIssuedListener = null;
    public static volatile BindWeChatListener bindWeChatListener = null;
    public static volatile AwAdListener awAdListener = null;
    public static volatile CommunityVipInfoCallBack communityVipInfoCallBack = null;

    /**
     * ChannelManage reads mApplication when it starts the channel SDK and its OAID library.
     * Neither field is assigned in this class.
     */
    public static Activity mActivity;
    public static Application mApplication;

    /**
     * 设置用户登录接口
     */
    public void setLoginListener(LoginListener loginListener) {
        LogTool.w("aw_method");
        // The login listener goes to the manager rather than to mLoginListener directly.
        awSdkImpl.setLoginListener(loginListener);
    }


    /**
     * 设置用户支付接口
     *
     * @param payListener 支付回调
     */
    public void setPayListener(PayListener payListener) {
        LogTool.w("aw_method");
        awSdkImpl.setPayListener(payListener);
    }

    /**
     * 初始化
     */
    public void initApplication(Application application) {
        LogTool.w("aw_method");
        awSdkImpl.init(application);
    }

    /**
     * 初始化
     */
    public void init(Activity activity, AwPrivacyListener awPrivacyListener) {
        // Both arguments are dereferenced for the log line, so a null listener or activity throws
        // NullPointerException before anything is stored.
        LogTool.w("aw_method" + awPrivacyListener.toString() + "  " + activity.getClass().getName());
        // The listener is stored before attachActivity is posted, so a privacy result reported
        // during the attach finds it.
        AwSDK.awPrivacyListener = awPrivacyListener;
        // attachActivity runs later on the main looper, not inside this call.
        MainLooper.getInstance().post(() -> awSdkImpl.attachActivity(activity));
    }

    /**
     * This overload leaves any earlier awPrivacyListener in place. If none was ever set,
     * notifyAwPrivacy drops the result.
     */
    public void init(Activity activity) {
        LogTool.w("aw_method" + activity.getClass().getName());
        MainLooper.getInstance().post(() -> awSdkImpl.attachActivity(activity));
    }

    /**
     * 启动登录
     */
    public void startLogin() {
        LogTool.w("aw_method");
        // The config flag is set before the user-info fetch starts.
        SessionManager.configLoaded = true;
        awSdkImpl.fetchUserInfo();
    }

    /**
     * 进入游戏主页
     */
    public void enterGameMain() {
        LogTool.w("aw_method");
        // Without a server and role, empty strings are passed for both IDs.
        NoticeDialog.onEnterGame("", "");
    }

    /**
     * 进入游戏主页
     *
     * @param gameServiceId 区服ID
     * @param gameRoleId    角色ID
     */
    public void enterGameMain(String gameServiceId, String gameRoleId) {
        LogTool.w("aw_method");
        NoticeDialog.onEnterGame(gameServiceId, gameRoleId);
    }

    /**
     * 支付
     *
     * @param payData 支付数据
     */
    public void pay(PayData payData) {
        LogTool.w("aw_method");
        // If isFastClick flags a second call within its 1000 window, the call returns without
        // posting the payment and without any pay callback.
        if (ClickUtils.isFastClick(1000)) {
            LogTool.w("支付防爆点击");
            return;
        }
        // The PayData is captured by the lambda and handed to the manager on the main looper.
        MainLooper.getInstance().post(() -> awSdkImpl.pay(payData));
    }

    /**
     * 登出
     */
    public void logout() {
        LogTool.w("aw_method");
        awSdkImpl.logout();
    }

    /**
     * 显示切换用户框
     */
    public void showSwitchAccountDialog() {
        LogTool.w("aw_method");
        // Unlike most UI calls here, this dialog is shown on the caller's thread rather than
        // posted.
        SwitchAccountDialog.show();
    }

    /**
     * 退出接口
     *
     * @param exitListener 退出的回调
     */
    public void exit(Activity activity, ExitListener exitListener) {
        LogTool.w("aw_method");
        awSdkImpl.exit(activity, exitListener);
    }

    /**
     * 分享文字
     *
     * @param channel_id 目标渠道
     * @param text       分享内容
     */
    public void shareText(Activity activity, String channel_id, String text) {
    }

    /**
     * 分享图片
     *
     * @param bitmap 分享内容
     */
    public void weChatSharePicture(Activity activity, Bitmap bitmap, String picturePath, int toWeChatType) {
    }

    /**
     * 微信分享URL
     */
    public void weChatShareUrl(Activity activity, String url, String title, String describe, int toWeChatType) {
    }

    /**
     * onCreate method
     */
    public void onCreate(Activity act) {
        LogTool.w("aw_method");
        // onCreate, onResume, onPause and onDestroy pass the activity on. onStart, onRestart and
        // onStop ignore it.
        awSdkImpl.onCreate(act);
    }

    /**
     * onStart method
     */
    public void onStart(Activity act) {
        LogTool.w("aw_method");
        awSdkImpl.onStart();
    }

    /**
     * onRestart method
     */
    public void onRestart(Activity act) {
        LogTool.w("aw_method");
        awSdkImpl.onRestart();
    }

    /**
     * onResume method
     */
    public void onResume(Activity act) {
        LogTool.w("aw_method");
        awSdkImpl.onResume(act);
    }

    /**
     * onPause method
     */
    public void onPause(Activity act) {
        LogTool.w("aw_method");
        awSdkImpl.onPause(act);
    }

    /**
     * onStop method
     */
    public void onStop(Activity act) {
        LogTool.w("aw_method");
        awSdkImpl.onStop();
    }

    /**
     * onDestroy method
     */
    public void onDestroy(Activity act) {
        LogTool.w("aw_method");
        awSdkImpl.onDestroy(act);
    }

    /**
     * 窗口焦点改变
     *
     * @param hasFocus 是否获得焦点
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        LogTool.w("aw_dialog", "hasFocus:" + hasFocus);
        awSdkImpl.onWindowFocusChanged(hasFocus);
    }

    /**
     * onNewIntent method
     */
    public void onNewIntent(Intent intent) {
        // The intent itself is not forwarded, and this is the only lifecycle hook that does not
        // log.
        awSdkImpl.onNewIntent();
    }

    /**
     * onActivityResult method
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTool.w("aw_method");
        if (awSdkImpl != null) {
            // Only requestCode and data reach the manager; resultCode is not passed on.
            awSdkImpl.onActivityResult(requestCode, data);
        }
    }

    /**
     * 模拟器检测
     */
    public boolean isEmulator(Activity activity) {
        LogTool.w("aw_method");
        return awSdkImpl.isEmulator(activity);
    }

    /**
     * 获取渠道ID
     */
    public String getChannelId() {
        LogTool.w("aw_method");
        // This always returns the fixed id. getRealChannelId returns the AW_CHANNEL_ID meta-data
        // value instead.
        return "sdkaw";
    }

    /**
     * 获取真实渠道ID
     */
    public String getRealChannelId() {
        LogTool.w("aw_method");
        return ChannelManage.channelId;
    }

    /**
     * 获取当前渠道类型
     */
    public String getChannelType() {
        LogTool.w("aw_method");
        // A meta-data value of "0" has already been turned into an empty string by ChannelManage's
        // static block.
        return ChannelManage.channelType;
    }

    /**
     * 设置设备码回调
     */
    public void setDeviceCodeCallback(DeviceCodeCallback cb) {
        // The callback is read by AwSDKNotifier.notifyIMEI and notifyOAId each time they run. This
        // setter does not log.
        deviceCodeCallback = cb;
    }

    public void adReport(AdReportData adReportData) {
        LogTool.w("aw_method");
        awSdkImpl.reportAd(adReportData);
    }

    public void gameReport(GameReportData gameReportData) {
        LogTool.w("aw_method");
        awSdkImpl.reportGameData(gameReportData);
    }

    /**
     * 游戏数据保存
     */
    public void saveUserGameData(String gameData) {
        LogTool.w("aw_method");
        awSdkImpl.uploadJson(gameData);
    }

    /**
     * 游戏数据拉取
     */
    public void getUserGameData(GameUserDataCallback gameUserDataCallback) {
        LogTool.w("aw_method");
        // Nothing is returned here. The data later arrives through
        // AwSDKNotifier.notifyGameUserInfo, which calls AwSDK.gameUserDataCallback.
        awSdkImpl.setGameUserDataCallback(gameUserDataCallback);
    }

    /**
     * 保存游戏配置数据
     */
    public void saveGameConfigData(String configKey, String configData) {
        LogTool.w("aw_method");
        awSdkImpl.setExtraData(configKey, configData);
    }

    /**
     * 获取游戏配置数据
     */
    public void getGameConfigData(String configKey, GameConfigDataCallback gameConfigDataCallback) {
        LogTool.w("aw_method");
        // The config value comes back through AwSDKNotifier.notifyGameConfigInfo, which reads
        // AwSDK.gameConfigDataCallback.
        awSdkImpl.requestGameConfig(configKey, gameConfigDataCallback);
    }

    /**
     * 游戏道具兑换
     */
    public void exchangeGameProp(String exchangeCode, ExchangeGamePropCallback cb) {
        LogTool.w("aw_method");
        // Exchange results are delivered by AwSDKNotifier.notifyExchangeGameProp through
        // AwSDK.exchangeGamePropCallback.
        awSdkImpl.exchangeGameProp(exchangeCode, cb);
    }

    /**
     * 显示游库浮标
     */
    public void showFloatBall() {
        LogTool.w("aw_method");
        // The float ball is shown and hidden from the main looper, so callers on other threads are
        // allowed.
        MainLooper.getInstance().post(awSdkImpl::showFloatBall);
    }

    /**
     * 隐藏游库浮标
     */
    public void hintFloatBall() {
        LogTool.w("aw_method");
        MainLooper.getInstance().post(awSdkImpl::hideFloatBall);
    }

    /**
     * 显示网页弹窗（链接取自配置的 link）
     */
    public void showWebViewDialog(String key) {
        LogTool.w("aw_method");
        // The key is captured and resolved by the manager on the main looper.
        MainLooper.getInstance().post(() -> awSdkImpl.showWebDialog(key));
    }

    /**
     * 用户鉴权
     */
    public void setUserAuthListener(UserAuthListener userAuthListener) {
        LogTool.w("aw_method");
        // AwSDKNotifier.notifyAuth calls this listener with the adult flag, sex, age and birth
        // date.
        AwSDK.userAuthListener = userAuthListener;
    }

    /**
     * 游戏道具发放
     */
    public void setGameIssuedListener(GameIssuedListener gameIssuedListener) {
        LogTool.w("aw_method");
        // AwSDKNotifier.notifyGameIssued calls this listener with the issued data string.
        AwSDK.gameIssuedListener = gameIssuedListener;
    }

    public void indentCheck(String indentCode, IndentCheckListener indentCheckListener) {
        LogTool.w("aw_method");
        // The check goes straight to SdkApi, and the result reaches the listener passed in; no
        // static field is involved.
        SdkApi.checkIndent(indentCode, indentCheckListener);
    }

    public void setRefreshTokenFailListener(RefreshTokenFailListener refreshTokenFailListener) {
        LogTool.w("aw_method");
        // AwSDKNotifier.notifyRefreshTokenFailListener calls onFail on this listener.
        AwSDK.refreshTokenFailListener = refreshTokenFailListener;
    }


    /**
     * 查询游戏订单
     *
     * @param sdkNumber           SDK订单ID
     * @param queryGameIndentCall 回调接口
     */
    public void queryGameIndent(String sdkNumber, GameIndentListener queryGameIndentCall) {
        LogTool.w("aw_method");
        // Result codes: 0 when the SDK is not initialised or the request fails, 1 when the
        // response carries a non-zero status, and 2 otherwise. For example, a status of 3 gives 1,
        // while a status of 0 or a null bean or data gives 2.
        if (!SessionManager.sdkInitialized) {
            queryGameIndentCall.onResult(0);
        } else {
            SdkApi.queryIndentStatus(sdkNumber, new ResponseCallback<IndentStatusBean>() {
                @Override
                public void onFinish(IndentStatusBean bean) {
                    // The base callback's handling runs first, before the status is mapped to a
                    // result code.
                    super.onFinish(bean);
                    if (bean != null && bean.data != null && bean.data.status != 0) {
                        queryGameIndentCall.onResult(1);
                    } else {
                        queryGameIndentCall.onResult(2);
                    }
                }

                @Override
                public void onError(ApiError error) {
                    queryGameIndentCall.onResult(0);
                }
            });
        }
    }

    /**
     * 绑定微信
     */
    public void bindWeChat(BindWeChatListener bindWeChatListener) {
        LogTool.w("aw_method");
    }


    /**
     * 功能描述：SDK分享到抖音
     *
     * @param path    sdk分享的路径
     * @param channel 资源类型
     */
    public void shareDY(ArrayList<String> path, int channel) {
        LogTool.w("aw_method");
    }

    /**
     * 回调广告结果给游戏
     *
     * @param awAdListener 广告回调
     */
    public void setAwAdListener(AwAdListener awAdListener) {
        LogTool.w("aw_method");
        // Each call replaces the previously stored ad listener.
        AwSDK.awAdListener = awAdListener;
    }


    /**
     * 請求廣告
     *
     * @param activity
     * @param scenario_code 场景ID
     */
    public void loadAd(Activity activity, String scenario_code, String adUnit, String customerID) {
        LogTool.w("aw_method",scenario_code);
        // The no-argument fast-click check uses ClickUtils' default window, and a flagged call
        // loads nothing.
        if (ClickUtils.isFastClick()){
            return;
        }
        // loadAd and showAd both call loadRewardAd for the scenario and differ only in this flag:
        // true here, false in showAd.
        HuaweiRewardAd.loadRewardAd(activity, scenario_code, true);
    }

    /**
     *显示廣告
     * @param activity
     * @param scenario_code 场景ID
     */
    public void showAd(Activity activity, String scenario_code, String baseUID, String customerID) {
        LogTool.w("aw_method",scenario_code);
        // There is no fast-click guard on this path.
        HuaweiRewardAd.loadRewardAd(activity, scenario_code, false);
    }

    /**
     * 回調支付完成
     *
     * @param payFinishListener 支付完成回调
     */
    public void setPayFinishListener(PayFinishListener payFinishListener) {
        LogTool.w("aw_method");
        // AwSDKNotifier.payFinishListener reads this field when a payment finishes.
        mPayFinishListener = payFinishListener;
    }


    /**
     * 打開用戶協議
     */
    public void showAgreementDialog(String type) {
        LogTool.w("aw_method");
        awSdkImpl.openAgreement(type);
    }

    /**
     * 弹出删除账号确认框
     */
    public void accountDelete() {
        LogTool.w("aw_method");
        // When checkLoginAndNotify returns true, the method returns and the confirmation dialog is
        // not shown.
        if (SessionManager.checkLoginAndNotify()) return;
        MainLooper.getInstance().post(() -> new DeleteAccountTipDialog().show());
    }

    /**
     * 获取社区Vip状态回调
     */
    public void getCommunityVipInfo(CommunityVipInfoCallBack communityVipInfoCallBack) {
        LogTool.w("aw_method");
        // The callback is stored before the fetch starts, so the result delivered through
        // AwSDKNotifier.notifyCommunityVipInfo finds it. A later call replaces it.
        AwSDK.communityVipInfoCallBack = communityVipInfoCallBack;
        SdkApi.fetchCommunityVipInfo();
    }
}
