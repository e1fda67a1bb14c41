/*
 * Stand-in for Huawei Mobile Services: a newer version offered by the store (what the launcher's `update` published).
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    public final int versionCode;
    public final boolean compulsory;

    public ApkUpgradeInfo(int versionCode, boolean compulsory) {
        this.versionCode = versionCode;
        this.compulsory = compulsory;
    }
}
