/*
 * Front end that a game calls into: init sets up process-wide state once per process,
 * attachActivity binds the first activity and finishes setup, and the other methods forward
 * lifecycle events, payments, reports and dialogs to channel, socket and dialog helpers. State
 * lives in static fields here and on AwSDK and Constants, so every instance shares it, and the two
 * once-only flags stop repeats. attachActivity calls init itself before reading any settings. Many
 * paths depend on a cached SDK config: when it is absent, a first-start dialog appears, onCreate
 * binds nothing, and pay requests the config first.
 */
package aw.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.dialog.ApiResponse;
import app.dialog.ResponseCallback;
import c.d.a.keyboard.ConnectivityState;
import c.d.a.keyboard.SoftKeyBoardListener;
import app.net.ApiConfig;
import app.net.NetInit;
import app.net.SdkApi;
import c.d.a.socket.SocketMessageDispatcher;
import app.dialog2.DialogManager;
import app.dialog3.AgreementDialog;
import app.dialog3.FirstStartDialog;
import app.ad.HuaweiRewardAd;
import app.ad.SdkConfigManager;
import app.ad.SessionManager;
import app.channel.huawei.HuaweiChannelBridge;
import app.channel.huawei.HuaweiSdkImpl;

import com.bun.miitmdid.core.JLibrary;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.AdvertisingIdUtil;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.CrashHandler;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;

public class AwSdkManager {
    public static volatile boolean sdkInitialized = false;// sdk初始化只需要初始化一次
    /**
     * When customAppId is non-empty at attachActivity time, both custom fields replace the
     * manifest APP_ID and APP_KEY, so set them before that call; customAppKey is copied even if it
     * is empty.
     */
    public static String customAppId; // 自定义APP_ID
    public static String customAppKey; // 自定义APP_KEY
    public static volatile boolean activityInitialized = false;// Activity初始化只需要执行一次
    /**
     * Registered in init on the first initialisation only, and unregistered in onDestroy.
     */
    public final ConnectivityState lifecycleCallbacks = new ConnectivityState();

    // 初始化SDK
    public void init(Application application) {
        // Runs on every call, before the once-only guard. From Android 9, processes may not share
        // a WebView data directory, so any process whose name differs from the package name gets a
        // suffix named after that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Kits.Package.getProcessName(application);
            if (!application.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        if (sdkInitialized) {
            return;
        }
        sdkInitialized = true;
        AwSDK.mApplication = application;
        try {
            // A failure here is only printed, and setup continues with the channel bridge and
            // storage.
            JLibrary.InitEntry(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appId = Kits.Package.getAppMetaData("AW_CHANNEL_APP_ID");
        LogTool.e("硬核渠道appSecret：***");
        HuaweiChannelBridge.init(appId, application);
        MMKV.initialize(application);
        // The ad ID is filled in on a background thread, so code reading Constants.ADID right
        // after init may still see the previous value. Empty IDs and IDs starting with eight
        // zeros are stored as "".
        AppExecutors.getInstance().networkIO().execute(() -> {
            Constants.ADID = AdvertisingIdUtil.getGoogleAdId(AwSDK.mApplication);
            LogTool.e("adid:" + Constants.ADID);
            if (Kits.Empty.check(Constants.ADID) || Constants.ADID.startsWith("00000000")) {
                Constants.ADID = "";
            }
        });

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    // 关于设置监听器
    public void setLoginListener(LoginListener loginListener) {
        // Kept statically on AwSDK, so a later call replaces the listener for every instance;
        // setPayListener works the same way.
        AwSDK.mLoginListener = loginListener;
    }

    // 关于设置支付监听器
    public void setPayListener(PayListener payListener) {
        AwSDK.mPayListener = payListener;
    }

    // 绑定Activity并完成初始化
    public void attachActivity(Activity activity) {
        // Only the first call does anything; later activities are bound through onCreate.
        if (activityInitialized) {
            return;
        }
        activityInitialized = true;
        // The activity and its decor view are kept on AwSDK for the rest of the SDK; onCreate
        // replaces both when a later activity starts.
        AwSDK.mActivity = activity;
        AwSDK.parentLayout = (ViewGroup) activity.getWindow().getDecorView();
        // Guarded by sdkInitialized, so only the WebView suffix step repeats if the application
        // already called init.
        init(activity.getApplication());
        // Channel ads start here, so initSuccess reaches the ad listener the game set before init.
        HuaweiRewardAd.init();
        // Settings come from manifest meta-data, and customAppId overrides them when set. Example:
        // AW_APP_ID "100" with customAppId "200" leaves APP_ID "200" and APP_KEY equal to
        // customAppKey.
        Constants.IS_LANDSCAPE = Kits.isLandscapeScreen(activity);
        Constants.APP_ID = Kits.Package.getAppMetaData("AW_APP_ID");
        Constants.APP_KEY = Kits.Package.getAppMetaData("AW_APP_KEY");
        Constants.IS_SWITCH_IP = Kits.Package.getAppMetaData("AW_SWITCH_IP");
        if (!TextUtils.isEmpty(customAppId)) {
            Constants.APP_ID = customAppId;
            Constants.APP_KEY = customAppKey;
        }
        LogTool.e("APP_ID:" + Constants.APP_ID + "，APP_KEY:***，CHANNEL_ID:"
                + ChannelManage.channelId + "，是否切换IP:" + Constants.IS_SWITCH_IP);
        // URL, crash and network setup run only after APP_ID, APP_KEY and the switch-IP flag have
        // been set.
        ApiConfig.initUrls();
        CrashHandler.getInstance().init();
        NetInit.initNetwork();
        attachKeyboardListener(activity);


        // With no cached SDK config, the first-start dialog is shown and no request is made here.
        // Otherwise the config is refreshed 2.5 seconds later on the main looper, with the flag
        // false and no callback.
        if (MMKVUtils.getSdkConfig() == null) {
            FirstStartDialog.showFirstStart(activity);
        } else {
            MainLooper.getInstance().postDelayed(() -> {
                SdkConfigManager.requestSdkConfig(false, null);
            }, 2500);
        }
    }

    /**
     * Called from VisitorLoginHelper when the keyboard listener asks for the bars to be hidden.
     */
    public static void hideSystemBars(Activity activity, int heightDifference) {
        SystemBarUtil.hideAllBottomUIMenu(activity);
    }

    public final void attachKeyboardListener(Activity activity) {
        // A new helper is attached for each activity passed in, both from attachActivity and from
        // onCreate.
        SoftKeyBoardListener.attach(activity, new VisitorLoginHelper(activity));
    }

    public void fetchUserInfo() {
        // Cached user info is sent with code 0 only when the session is logged in and the info
        // exists; in every other case SessionManager.onReady is posted to the main looper.
        if (SessionManager.loggedIn) {
            LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
            if (userInfo != null) {
                AwSDKNotifier.notifyUserInfo(userInfo, 0);
                return;
            }
        }
        MainLooper.getInstance().post(SessionManager::onReady);
    }

    // 关于支付
    public void pay(PayData payData) {
        // Without a cached SDK config, the payment waits for a config request (flag true). When
        // that request finishes, whatever the response, resumePay continues with the same PayData;
        // the return stops it from also running now.
        if (MMKVUtils.getSdkConfig() == null) {
            SdkConfigManager.requestSdkConfig(true, new ResponseCallback() {
                @Override
                public void onFinish(ApiResponse response) {
                    onConfigReady();
                }


                public void onConfigReady() {
                    AwSdkManager.resumePay(AwSdkManager.this, payData);
                }
            });
            return;
        }
        payInternal(payData);
    }

    /**
     * Static bridge that lets the anonymous callback in pay reach payInternal on the instance it
     * captured.
     */
    public static void resumePay(AwSdkManager self, PayData payData) {
        self.payInternal(payData);
    }

    public final void payInternal(PayData payData) {
        // A true result from checkLoginAndNotify ends the payment before the channel bridge sees
        // it.
        if (SessionManager.checkLoginAndNotify()) {
            return;
        }
        HuaweiChannelBridge.pay(payData);
    }

    public void logout() {
        SdkApi.logout();
    }

    // 关于退出按钮
    public void exit(Activity activity, ExitListener exitListener) {
        // Exit is posted to the main looper, so it runs after the current message even when called
        // on the main thread.
        MainLooper.getInstance().post(() -> HuaweiChannelBridge.exit(activity, exitListener));
    }

    // 恢复界面
    public void onCreate(Activity activity) {
        SdkConfigBean.DataBean dataBean = MMKVUtils.getSdkConfig();
        // Later activities are bound only when permission was granted and an SDK config is cached;
        // otherwise AwSDK keeps the previous activity.
        if (!PermissionsUtil.hasPermission || dataBean == null) {
            LogTool.e("");
            return;
        }
        AwSDK.mActivity = activity;
        AwSDK.parentLayout = (ViewGroup) activity.getWindow().getDecorView();
        attachKeyboardListener(activity);
    }

    public void showFloatBall() {
        // The static isGameClose flag records the choice: false here and true in hideFloatBall.
        FloatBallHelper.isGameClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    public void hideFloatBall() {
        FloatBallHelper.isGameClose = true;
        FloatBallHelper.get().hideFloatBall();
    }

    public void showWebDialog(String key) {
        String url = FloatBallHelper.getUrl(key, true);
        // An empty URL for the key shows nothing.
        if (!Kits.Empty.check(url)) FloatBallHelper.get().showWebDialog(url);
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onResume(Activity activity) {
        // Bottom system bars are hidden again on each resume and the channel buoy is shown;
        // onPause hides the buoy.
        SystemBarUtil.hideAllBottomUIMenu(activity);
        HuaweiChannelBridge.showBuoy(activity);
    }

    public void onRestart() {

    }

    public void onNewIntent() {

    }

    public void onDestroy(Activity activity) {
        // Releases the channel bridge, closes the socket and clears dialogs before removing the
        // lifecycle callbacks that init registered.
        HuaweiChannelBridge.release();
        SocketMessageDispatcher.closeSocket();
        DialogManager.clearAll();
        // Skipped when init never set the application, and any failure is logged instead of
        // thrown.
        try {
            Application application = AwSDK.mApplication;
            if (application != null)
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    public void onPause(Activity activity) {
        HuaweiChannelBridge.hideBuoy(activity);
        // Dialogs are hidden rather than cleared; onWindowFocusChanged shows them again when focus
        // returns.
        DialogManager.hideAll();
    }

    public void onBackPressed() {

    }

    public void onActivityResult(int requestCode, Intent data) {
        // Results go to the channel implementation only for the matching channel type; the install
        // check below runs for any channel.
        if (ChannelManage.channelType.equals("huawei")) {
            HuaweiSdkImpl.onActivityResult(requestCode, data);
        }

        // For the install-permission result, the saved APK path is installed only if the current
        // activity is alive, the path is non-empty and the package is intact.
        if (requestCode == InstallApkUtil.CODE_APPLY_INSTALL_UNKNOWN_APP) {// 请求安装权限回调
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                LogTool.e("activity is null!!!");
                return;
            }
            String apkFilePath = InstallApkUtil.APK_FILE_PATH;
            if (Kits.Empty.check(apkFilePath)) {
                LogTool.e("apk_file_path is null!!!");
                return;
            }
            if (!InstallApkUtil.apkIsIntact(activity, apkFilePath)) // 安装包损坏
                return;
            File file = new File(apkFilePath);
            // From Android 8.0 the app needs the unknown-sources install permission, checked with
            // canRequestPackageInstalls; without it only a log line is written. Earlier versions
            // install directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0及以上开启安装权限
                if (activity.getPackageManager().canRequestPackageInstalls()) {
                    InstallApkUtil.installApk(activity, file);
                } else {
                    LogTool.e("没有安装未知来源应用权限");
                }
            } else {
                InstallApkUtil.installApk(activity, file);
            }
        }
    }

    public void onLowMemory() {

    }

    // window获取焦点回掉
    public void onWindowFocusChanged(boolean hasFocus) {
        // The flag is set on every focus change, gained or lost. Dialogs hidden in onPause are
        // shown again, and bottom UI is hidden, only when focus is gained.
        Constants.IS_WINDOW_FOCUS_CHANGED = true;
        if (hasFocus) { // 如果获得焦点
            DialogManager.showAll();
            SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        }
    }

    public boolean isEmulator(Activity activity) {
        // Returns whatever the detection utility reports for this activity.
        return EmulatorDetectUtil.a(activity);
    }

    // 广告数据上报
    public void reportAd(AdReportData adReportData) {
        // Ad reports are dropped unless the SDK config enabled client ad reporting.
        if (SdkConfigManager.clientAdReportEnabled) {
            SocketMessageDispatcher.reportAd(adReportData);
        }
    }

    // 游戏数据上报
    public void reportGameData(GameReportData gameUserBean) {
        if (!SdkConfigManager.roleReportEnabled) {
            // When role reporting is off, these fields are cleared on the caller's object
            // itself before sending.
            gameUserBean.serverId = "";
            gameUserBean.roleId = "";
        }
        SocketMessageDispatcher.reportGameEvent(gameUserBean);
    }

    public void uploadJson(String json) {
        SocketMessageDispatcher.saveUserInfo(json);
    }

    public void setGameUserDataCallback(GameUserDataCallback callback) {
        // The callback is stored on AwSDK before the socket request is sent, replacing any earlier
        // one; requestGameConfig and exchangeGameProp follow the same order.
        AwSDK.gameUserDataCallback = callback;
        SocketMessageDispatcher.getUserGame();
    }

    public void setExtraData(String key, String value) {
        SocketMessageDispatcher.saveGameConfig(key, value);
    }

    public void requestGameConfig(String key, GameConfigDataCallback callback) {
        AwSDK.gameConfigDataCallback = callback;
        SocketMessageDispatcher.getGameConfig(key);
    }

    public void exchangeGameProp(String gameCode, ExchangeGamePropCallback callback) {
        AwSDK.exchangeGamePropCallback = callback;
        SocketMessageDispatcher.exchangeProp(gameCode);
    }

    public void openAgreement(String value) {
        if (Kits.Empty.check(value)) {
            return;
        }
        // Unknown values are ignored; each known value opens its URL in the activity stored on
        // AwSDK.
        switch (value) {
            case "AGREEMENT": // 用户协议
                AgreementDialog.showAgreement(AwSDK.mActivity, Constants.AGREEMENT_URL);
                break;
            case "PRIVACY": // 隐私政策
                AgreementDialog.showAgreement(AwSDK.mActivity, Constants.PRIVACY_URL);
                break;
            case "CHILDREN": // 儿童协议
                AgreementDialog.showAgreement(AwSDK.mActivity, Constants.CHILDREN_URL);
                break;
        }
    }
}
