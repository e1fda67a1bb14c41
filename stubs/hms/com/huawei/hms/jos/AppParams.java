/*
 * Stand-in for Huawei Mobile Services: what JOS init is given (sign-in parameters and the exit callbacks); the
 * stand-in's init needs none of them.
 */
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    public AppParams(AccountAuthParams authParams, AntiAddictionCallback antiAddictionCallback) {
    }

    public void setExitCallback(ExitCallback exitCallback) {
    }
}
