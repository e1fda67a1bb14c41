/*
 * Stand-in for Huawei Mobile Services: which owned purchases to list (0: consumables, the only
 * kind the stand-in sells).
 */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    public void setPriceType(int priceType) {
    }
}
