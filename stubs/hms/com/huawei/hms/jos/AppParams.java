/*
 * Stand-in for Huawei Mobile Services: what JOS init is given (sign-in parameters and the exit callbacks).
 */
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    public final AccountAuthParams authParams;
    public final AntiAddictionCallback antiAddictionCallback;
    public ExitCallback exitCallback;

    public AppParams(AccountAuthParams authParams, AntiAddictionCallback antiAddictionCallback) {
        this.authParams = authParams;
        this.antiAddictionCallback = antiAddictionCallback;
    }

    public void setExitCallback(ExitCallback exitCallback) {
        this.exitCallback = exitCallback;
    }
}
