/*
 * Stand-in for Huawei Mobile Services: a signed-in HUAWEI ID; its open id is also the game player's id. The
 * account is real-name verified and adult.
 */
package com.huawei.hms.support.account.result;

public class AuthAccount {
    public final String openId;
    public final boolean adult = true;
    public final boolean realName = true;

    public AuthAccount(String openId) {
        this.openId = openId;
    }
}
