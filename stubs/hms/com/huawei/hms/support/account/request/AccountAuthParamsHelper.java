/*
 * Stand-in for Huawei Mobile Services: builds sign-in parameters from a default set.
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private final AccountAuthParams base;

    public AccountAuthParamsHelper(AccountAuthParams base) {
        this.base = base;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(base.scope);
    }
}
