/*
 * Stand-in for Huawei Mobile Services: the reward granted for watching a rewarded ad.
 */
package com.huawei.hms.ads.reward;

public class Reward {
}
