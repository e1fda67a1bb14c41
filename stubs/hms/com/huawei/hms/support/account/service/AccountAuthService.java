/*
 * Stand-in for Huawei Mobile Services: the sign-in service of one app (silent sign-in, the sign-in screen, sign-out).
 */
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    private static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    private final Activity activity;
    private final AccountAuthParams params;

    public AccountAuthService(Activity activity, AccountAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    /**
     * Unlike HMS, silent sign-in succeeds here without any earlier sign-in, with the device's
     * account; it fails only once, after failNextSilentSignIn is set.
     */
    public Task<AuthAccount> silentSignIn() {
        return Task.call(() -> {
            if (AccountAuthManager.failNextSilentSignIn) {
                AccountAuthManager.failNextSilentSignIn = false;
                AccountAuthManager.signedIn = null;
                throw new ApiException(new Status(AccountAuthManager.SIGN_IN_NEEDED));
            }
            AccountAuthManager.signedIn = new AuthAccount(AccountAuthManager.deviceOpenId());
            return AccountAuthManager.signedIn;
        });
    }

    /** The sign-in screen; the user signing in there hands this intent back as the result's data. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("scope", params.scope)
                .putExtra(AccountAuthManager.EXTRA_OPEN_ID, AccountAuthManager.deviceOpenId());
    }

    public Task<Void> signOut() {
        return Task.call(() -> {
            AccountAuthManager.signedIn = null;
            return null;
        });
    }
}
