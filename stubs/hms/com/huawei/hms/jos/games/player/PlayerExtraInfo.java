/*
 * Stand-in for Huawei Mobile Services: a player's real-name state (adult, real name verified).
 */
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final boolean adult;
    private final boolean realName;

    public PlayerExtraInfo(boolean adult, boolean realName) {
        this.adult = adult;
        this.realName = realName;
    }

    public boolean getIsAdult() {
        return adult;
    }

    public boolean getIsRealName() {
        return realName;
    }
}
