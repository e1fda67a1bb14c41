package app.onekey;

import android.app.Dialog;

import app.ad.LoginManager;

import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MD5Util;

/**
 * Logs in through LoginManager's unified login with a login type and the token that type brings: the
 * carrier's token (LOGIN_ONEKEY), the phone number (LOGIN_PHONE), the account and its hashed password
 * (LOGIN_USER), or this device's id when a visitor logs in without one (LOGIN_VISITOR).
 */
public class VisitorLoginHelper {

    /**
     * @param dialog   the login dialog to close once the login is sent, or null
     * @param account  with password, makes the token of an account login when token is null
     * @param closeLoginPage whether the one-key page is closed too (a visitor login leaves it open)
     */
    public static void login(Dialog dialog, String account, String password, String token, String loginType, boolean closeLoginPage) {
        if (Kits.Empty.check(token)) {
            token = Kits.Empty.check(account) ? DeviceUtil.getAndroidId() : account + ":" + MD5Util.md5Encode(password);
        }
        if (dialog != null) dialog.dismiss();
        if (closeLoginPage) OneKeyLoginHelper.dismissLoginPage(false);
        LoginManager.channelLogin(token, loginType);
    }

    public static void loginWithToken(Dialog dialog, String account, String password, String token, String loginType) {
        login(dialog, account, password, token, loginType, true);
    }
}
