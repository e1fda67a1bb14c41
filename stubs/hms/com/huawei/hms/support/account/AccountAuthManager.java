/*
 * Stand-in for Huawei Mobile Services: account sign-in. The device has one HUAWEI ID (its id made once per run);
 * silent sign-in authorises the app for it, the sign-in screen's result (read by parseAuthResultFromIntent) too.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import java.security.SecureRandom;

public class AccountAuthManager {
    /** Status of a call that needs the user to sign in on the sign-in screen first. */
    public static final int SIGN_IN_NEEDED = 2002;
    public static final String EXTRA_OPEN_ID = "hms.account.openId";

    /** Test hook: the next silent sign-in fails, as when the user has to confirm on the sign-in screen. */
    public static boolean failNextSilentSignIn;
    /** The account the app is signed in with; null until a sign-in succeeds. */
    public static AuthAccount signedIn;
    private static String deviceOpenId;

    public static synchronized String deviceOpenId() {
        if (deviceOpenId == null) deviceOpenId = String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE);
        return deviceOpenId;
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity, params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String openId = data == null ? null : data.getStringExtra(EXTRA_OPEN_ID);
        if (openId == null) return Task.done(null, new ApiException(new Status(SIGN_IN_NEEDED)));
        signedIn = new AuthAccount(openId);
        return Task.done(signedIn, null);
    }
}
