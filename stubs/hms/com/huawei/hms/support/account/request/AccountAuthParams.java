/*
 * Stand-in for Huawei Mobile Services: what an account sign-in asks for; games ask for the game profile.
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams("game");

    public final String scope;

    AccountAuthParams(String scope) {
        this.scope = scope;
    }
}
