/*
 * Forwards a game's lifecycle, login, pay, report and UI calls into the SDK's static holders,
 * mostly AwSDK, Constants, FloatBallHelper and SocketMessageDispatcher, so the state it sets is
 * shared by the whole process. startSdk is the main entry: it runs initApplication, fills
 * Constants from manifest meta-data or the static overrides, starts core services, builds the
 * activity's views and schedules the config request. Two volatile flags let initApplication and
 * startSdk run their bodies once per process. Callbacks passed in by the game are stored on AwSDK
 * before the matching socket request is sent.
 */
package sdk.entry;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import core.GameState;
import core.SdkStarter;
import core.PayDispatcher;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.view.DockingView;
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
import java.util.ArrayList;

import layout.LayoutInitializer;
import popup.PopupManager;
import session.SessionTracker;

import ui.GameStarter;
import ui.PayUnavailableHandler;

import app.ad.SdkConfigManager;
import app.ad.SessionManager;
import app.dialog3.AgreementDialog;
import app.dialog3.ExitGameDialog;
import app.onekey.ActivityResultHandler;
import c.d.a.keyboard.ConnectivityState;
import c.d.a.keyboard.SoftKeyBoardListener;
import c.d.a.socket.SocketMessageDispatcher;

public class SdkEntry {
    /**
     * Set by the first initApplication call; later calls still run the WebView data-directory step
     * but skip the rest.
     */
    public static volatile boolean initialized;
    /**
     * Guards startSdk and is set before any setup runs, so a startSdk that throws part way is not
     * run again.
     */
    public static volatile boolean activityInitialized;
    /**
     * Registered on the Application in initApplication and removed in onActivityDestroy; because
     * it is an instance field, both calls must be made on the same SdkEntry for the removal to
     * match.
     */
    public final ConnectivityState lifecycleCallbacks = new ConnectivityState();
    // When overrideAppId is set, these values replace the manifest meta-data in startSdk
    public static String overrideAppId;
    public static String overrideAppKey;
    public static String overrideSwitchIp;
    public static boolean overrideLandscape;
    public static String overrideServerType;

    public void initApplication(Application application) {
        // From Android 9, WebView cannot share one data directory across processes, so a non-main
        // process gets its process name as a suffix; this step sits before the initialized guard
        // and runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (PermissionsUtil.hasPermission) {
                String processName = Kits.Package.getProcessName(application);
                if (!application.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }

        // Everything below runs once per process, even if a later call passes a different
        // Application.
        if (initialized) return;
        initialized = true;

        AwSDK.mApplication = application;
        ChannelManage.init();
        // The channel is checked after ChannelManage.init; for "baidu" the native library is
        // loaded before initBaidu runs.
        if (ChannelManage.channelType.equals("baidu")) {
            System.loadLibrary("msaoaidsec");
            ChannelManage.initBaidu();
        }
        // MMKV must be initialized before stored values are read, such as the user info fetched in
        // checkUserInfo.
        MMKV.initialize(application);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }



    /**
     * Points the shared activity and root view at this activity, builds its views, and drops the
     * float ball reference before init so no ball from a previous activity is kept.
     */
    public void setupActivity(Activity activity) {
        AwSDK.mActivity = activity;
        AwSDK.parentLayout = (ViewGroup) activity.getWindow().getDecorView();
        initActivityViews(activity);
        FloatBallHelper.get().floatBall = null;
        FloatBallHelper.get().init();
        DockingView.showDockHint();
    }

    /**
     * Reports a logout that came from the game side through the pay dispatcher's event handler.
     */
    public void stopServices() {
        PayDispatcher.handleEvent(Constants.LogoutType.FROM_GAME);
    }

    /**
     * Pairs with onWindowFocusChanged, which resumes session tracking when focus returns.
     */
    public void onActivityPause(Activity activity) {
        ChannelManage.onPause(activity);
        SessionTracker.pause();
    }

    /**
     * A logged-in session with stored user info notifies the game at once with status 0;
     * otherwise, including logged in with nothing stored, SessionManager.onReady is posted to the
     * main looper.
     */
    public void checkUserInfo() {
        if (SessionManager.loggedIn) {
            LoginResultBean.DataBean bean = MMKVUtils.getUserInfo();
            if (bean != null) {
                AwSDKNotifier.notifyUserInfo(bean, 0);
                return;
            }
        }
        MainLooper.getInstance().post(SessionManager::onReady);
    }

    public void onActivityResume(Activity activity) {
        SystemBarUtil.hideAllBottomUIMenu(activity);
        ChannelManage.onResume(activity);
        // 3500 ms after each resume, GameStarter runs if GameState.appId is set and is skipped if
        // it is empty. Each resume posts a new task, so quick pause and resume cycles can queue
        // several.
        MainLooper.getInstance().postDelayed(() -> {
            if (Kits.Empty.check(GameState.appId)) return;
            GameStarter.start();
        }, 3500);
    }

    /**
     * Shared by startSdk and setupActivity; the keyboard listener hides the bottom system UI again
     * on each keyboard callback.
     */
    public final void initActivityViews(Activity activity) {
        DockingView.showServerTypeHint();
        PopupManager.init(activity);
        LayoutInitializer.init(activity);
        SoftKeyBoardListener.attach(activity, v -> SystemBarUtil.hideAllBottomUIMenu(activity));
    }

    /**
     * Does the same steps as setupActivity, with the body of initActivityViews written inline.
     */
    public void attachActivityAndInit(Activity activity) {
        AwSDK.mActivity = activity;
        AwSDK.parentLayout = (ViewGroup) activity.getWindow().getDecorView();
        DockingView.showServerTypeHint();
        PopupManager.init(activity);
        LayoutInitializer.init(activity);
        SoftKeyBoardListener.attach(activity, v -> SystemBarUtil.hideAllBottomUIMenu(activity));
        FloatBallHelper.get().floatBall = null;
        FloatBallHelper.get().init();
        DockingView.showDockHint();
    }

    /**
     * Closes the socket, stops session tracking and finishes the float ball, then unregisters the
     * lifecycle callbacks; a failure while unregistering is logged and swallowed so the method
     * still returns normally.
     */
    public void onActivityDestroy(Activity activity) {
        SocketMessageDispatcher.closeSocket();
        SessionTracker.stop();
        FloatBallHelper.get().finishFloatBall();
        try {
            if (AwSDK.mApplication != null) {
                AwSDK.mApplication.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    public void pay(PayData payData) {
        // With no pay types loaded, the unavailable handler runs instead of a pay flow; next, a
        // user who is not logged in stops here when checkLoginAndNotify returns true, and only
        // then is startPay posted.
        if (Kits.Empty.check(Constants.PAY_TYPE_LIST)) {
            PayUnavailableHandler.handle();
            return;
        }
        if (SessionManager.checkLoginAndNotify()) return;
        MainLooper.getInstance().post(() -> PayDispatcher.startPay(payData));
    }

    public void showFloatBall() {
        // isGameClose is cleared before showing, the reverse of hideFloatBall, which sets it
        // first.
        FloatBallHelper.isGameClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    public boolean isEmulator(Activity activity) {
        return EmulatorDetectUtil.a(activity);
    }

    /**
     * Accepts "CHILDREN", "AGREEMENT" or "PRIVACY"; any other or empty type does nothing. The
     * dialog opens on AwSDK.mActivity, so an activity must already be attached.
     */
    public void openPolicy(String type) {
        if (!Kits.Empty.check(type)) {
            switch (type) {
                case "CHILDREN":
                    AgreementDialog.showAgreement(AwSDK.mActivity, Constants.CHILDREN_URL);
                    break;
                case "AGREEMENT":
                    AgreementDialog.showAgreement(AwSDK.mActivity, Constants.AGREEMENT_URL);
                    break;
                case "PRIVACY":
                    AgreementDialog.showAgreement(AwSDK.mActivity, Constants.PRIVACY_URL);
                    break;
            }
        }
    }

    public void showWebDialog(String key) {
        // The key is turned into a URL by FloatBallHelper.getUrl, and an empty result opens
        // nothing.
        String url = FloatBallHelper.getUrl(key, true);
        if (!Kits.Empty.check(url)) FloatBallHelper.get().showWebDialog(url);
    }

    public void onNewIntent(Intent intent) {}

    public void setLoginListener(LoginListener listener) {
        AwSDK.mLoginListener = listener;
    }

    public void setPayListener(PayListener listener) {
        AwSDK.mPayListener = listener;
    }



    public void startSdk(Activity activity) {
        // Second and later calls return at once, even when they pass a different activity.
        if (activityInitialized) return;
        activityInitialized = true;

        AwSDK.mActivity = activity;
        AwSDK.parentLayout = (ViewGroup) activity.getWindow().getDecorView();

        // The body of initApplication past its guard runs here only if the Application has not
        // already called it.
        initApplication(activity.getApplication());

        // Manifest meta-data is read first, and the landscape flag comes from the activity's
        // current orientation.
        Constants.IS_LANDSCAPE = Kits.isLandscapeScreen(activity);
        Constants.APP_ID = Kits.Package.getAppMetaData("AW_APP_ID");
        Constants.APP_KEY = Kits.Package.getAppMetaData("AW_APP_KEY");
        Constants.IS_SWITCH_IP = Kits.Package.getAppMetaData("AW_SWITCH_IP");
        Constants.SERVER_TYPE = Kits.Package.getAppMetaData("AW_SERVER_TYPE");
        // All five values are replaced together, so an override with a null key or server type
        // also clears the values read from meta-data.
        if (!TextUtils.isEmpty(overrideAppId)) {
            Constants.APP_ID = overrideAppId;
            Constants.APP_KEY = overrideAppKey;
            Constants.IS_SWITCH_IP = overrideSwitchIp;
            Constants.IS_LANDSCAPE = overrideLandscape;
            Constants.SERVER_TYPE = overrideServerType;
        }

        // This label is used only in the log line: "1" and "2" select the other two labels, and an
        // empty or unknown value keeps the default.
        String serverType = "正式服";
        if (!Kits.Empty.check(Constants.SERVER_TYPE)) {
            switch (Constants.SERVER_TYPE) {
                case "1": {
                    serverType = "预发布服";
                    break;
                }
                case "2": {
                    serverType = "测试服";
                    break;
                }
            }
        }
        // When a key is present it is logged as asterisks, so the log never holds the key itself.
        LogTool.e(serverType + "，切换IP:" + Constants.IS_SWITCH_IP + "，APP_ID:" + Constants.APP_ID + "，APP_KEY:" + (TextUtils.isEmpty(Constants.APP_KEY) ? "" : "******") + "，CHANNEL_ID:" + ChannelManage.channelId);

        // Runs once every Constants value above is settled, ahead of the crash handler, SdkStarter
        // and view setup.
        GameState.init();

        CrashHandler.getInstance().init();

        SdkStarter.start();

        initActivityViews(activity);

        // The config load waits 2500 ms after startup.
        MainLooper.getInstance().postDelayed(() -> {
            SdkConfigManager.requestSdkConfig(false, null);
        }, 2500);
    }

    /**
     * The dialog is posted to the main looper, so exit returns before it is shown; the listener is
     * handed to the dialog.
     */
    public void exit(Activity activity, ExitListener exitListener) {
        MainLooper.getInstance().post(() -> {
            new ExitGameDialog().show(activity, exitListener);
        });
    }

    /**
     * Every result goes to ActivityResultHandler first, and only the unknown-sources install
     * request goes further here. Before installing, the attached activity must be alive, the
     * stored APK path must be set and the file must pass the integrity check.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultHandler.onActivityResult(requestCode, resultCode, data);
        if (requestCode == InstallApkUtil.CODE_APPLY_INSTALL_UNKNOWN_APP) {
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                LogTool.e("activity is null!!!");
                return;
            }

            String apkPath = InstallApkUtil.APK_FILE_PATH;
            if (Kits.Empty.check(apkPath)) {
                LogTool.e("apk_file_path is null!!!");
                return;
            }

            if (!InstallApkUtil.apkIsIntact(activity, apkPath)) return;

            File file = new File(apkPath);
            // From Android 8 the user must allow installs from unknown sources, so the install
            // runs only when canRequestPackageInstalls is true; older versions install directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (activity.getPackageManager().canRequestPackageInstalls()) {
                    InstallApkUtil.installApk(activity, file);
                }
                LogTool.e("没有安装未知来源应用权限");
            } else {
                InstallApkUtil.installApk(activity, file);
            }
        }
    }

    public void onActivityStart(Activity activity) {}

    public void onActivityStop(Activity activity) {}

    public void onActivityRestart(Activity activity) {}

    /**
     * Any focus change sets IS_WINDOW_FOCUS_CHANGED; gaining focus also resumes the session
     * tracking that onActivityPause paused and hides the bottom UI again.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        Constants.IS_WINDOW_FOCUS_CHANGED = true;
        if (hasFocus) {
            SessionTracker.resume();
            SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        }
    }

    /**
     * Ad reports are dropped unless the loaded config enables client ad reporting.
     */
    public void reportAd(AdReportData data) {
        if (SdkConfigManager.clientAdReportEnabled) {
            SocketMessageDispatcher.reportAd(data);
        }
    }

    public void reportGame(GameReportData data) {
        // With role reporting off, this blanks the fields on the caller's own object before reporting.
        if (!SdkConfigManager.roleReportEnabled) {
            data.serverId = "";
            data.roleId = "";
        }
        SocketMessageDispatcher.reportGameEvent(data);
    }

    /**
     * Role info is sent straight to the socket dispatcher, with none of the config checks that
     * reportGame makes.
     */
    public void reportRoleInfo(String roleInfo) {
        SocketMessageDispatcher.saveUserInfo(roleInfo);
    }

    /**
     * The callback is stored before the request goes out; a later call replaces it, so only one
     * callback of each kind is held at a time.
     */
    public void setGameUserDataCallback(GameUserDataCallback callback) {
        AwSDK.gameUserDataCallback = callback;
        SocketMessageDispatcher.getUserGame();
    }

    public void setExtraData(String valueKey, String value) {
        SocketMessageDispatcher.saveGameConfig(valueKey, value);
    }

    public void getGameConfig(String groupId, GameConfigDataCallback callback) {
        // Same pattern as setGameUserDataCallback: store the callback, then request the group's
        // config.
        AwSDK.gameConfigDataCallback = callback;
        SocketMessageDispatcher.getGameConfig(groupId);
    }

    public void exchangeGameProp(String serialNumber, ExchangeGamePropCallback callback) {
        // The stored callback is replaced by each new exchange, so overlapping exchanges share the
        // latest one.
        AwSDK.exchangeGamePropCallback = callback;
        SocketMessageDispatcher.exchangeProp(serialNumber);
    }

    public void hideFloatBall() {
        // Setting isGameClose first marks the ball as closed by the game, which showFloatBall
        // undoes.
        FloatBallHelper.isGameClose = true;
        FloatBallHelper.get().hideFloatBall();
    }

    public void showCustomDialog(ArrayList<String> list, int millis) {
        // Calls made before PopupManager reports initialized are dropped; PopupManager.init runs
        // in initActivityViews and attachActivityAndInit.
        if (PopupManager.initialized) {
            PopupManager.show(list, millis);
        }
    }
}
