/*
 * Stand-in for Huawei Mobile Services: told when anti-addiction rules make the game leave.
 */
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
