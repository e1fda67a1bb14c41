/*
 * Stand-in for Huawei Mobile Services: a consumed purchase (the caller reads nothing from it).
 */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
