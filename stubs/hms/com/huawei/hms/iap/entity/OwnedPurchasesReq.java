/*
 * Stand-in for Huawei Mobile Services: which owned purchases to list (0: consumables).
 */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
