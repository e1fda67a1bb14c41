/*
 * Holds the login state flags and the steps for logging in and out. onReady starts the channel
 * sign-in only when both sdkInitialized and configLoaded are true, so it can be called from either
 * side in any order. onLoginSuccess saves the user and notifies listeners. logoutWithType clears
 * the session and notifies with a null user, then closes dialogs and signs out of the channel on
 * the main thread.
 */
package app.ad;

import app.dialog2.DialogManager;
import app.dialog3.AppUpdater;
import app.dialog3.NoticeDialog;
import app.channel.huawei.HuaweiChannelBridge;
import app.net.SdkApi;
import c.d.a.socket.SocketMessageDispatcher;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ToastUtil;

/**
 * 登录状态管理
 */
public class SessionManager {

    /**
     * Set once by SdkConfigManager.applySdkConfig; while it is false, every logout call does
     * nothing.
     */
    public static volatile boolean sdkInitialized = false;

    public static volatile boolean configLoaded = false;

    /** 玩家已登录 */
    public static volatile boolean loggedIn = false;

    // 两个标志都就绪时触发渠道登录
    public static void onReady() {
        // Returns silently while either flag is false, so whichever side sets its flag last has to
        // call this.
        if (!sdkInitialized || !configLoaded) return;
        HuaweiChannelBridge.signIn();
    }

    /**
     * 校验是否已登录, 未登录弹 toast + logout, 返回 true.
     */
    public static boolean checkLoginAndNotify() {
        // The result runs opposite to the name: true means no token was found and a logout has
        // been started.
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            ToastUtil.toast("未登录");
            logout();
            return true;
        }
        return false;
    }

    public static void logout() {
        // Plain logout uses NEED_RELOGIN. Only DELETE_ACCOUNT also deletes the stored account.
        logoutWithType(Constants.LogoutType.NEED_RELOGIN);
    }

    public static void logoutWithType(int type) {
        // Before initialization the whole logout is skipped, including the account deletion.
        if (!sdkInitialized) return;
        // 注销类型为 DELETE_ACCOUNT 时删除本地保存的当前账号信息
        if (type == Constants.LogoutType.DELETE_ACCOUNT) {
            LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
            if (dataBean != null && dataBean.account != null) {
                MMKVUtils.deleteUserInfo(dataBean.account);
            }
        }
        // 重置登录相关标志
        AppUpdater.isCheckVersion = false;
        NoticeDialog.noticeLoaded = false;
        loggedIn = false;
        MMKVUtils.logOut();
        // Listeners receive a null user with the logout type as the second argument, while
        // onLoginSuccess passes 0 in that place.
        AwSDKNotifier.notifyUserInfo(null, type);
        // Posted to the main looper, so dialog cleanup and channel sign-out run after this method
        // has returned.
        MainLooper.getInstance().post(() -> {
            DialogManager.clearAll();
            HuaweiChannelBridge.signOut();
        });
    }

    public static void onLoginSuccess(LoginResultBean.DataBean userData) {
        // The user is saved and loggedIn is set before listeners are notified and SdkApi.init
        // runs.
        MMKVUtils.saveUserInfo(userData, 1);
        loggedIn = true;
        AwSDKNotifier.notifyUserInfo(userData, 0);
        SdkApi.init();
        SocketMessageDispatcher.reportEnterServer();
    }
}
