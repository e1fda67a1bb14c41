/*
 * Stand-in for Huawei Mobile Services: the reward granted for watching a rewarded ad.
 */
package com.huawei.hms.ads.reward;

public class Reward {
    public final String name;
    public final int amount;

    public Reward(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }
}
