/*
 * Stand-in for Huawei Mobile Services: told when the services make the game leave.
 */
package com.huawei.hms.jos;

public interface ExitCallback {
    void onExit(int reason);
}
