/*
 * Stand-in for Huawei Mobile Services: a newer version offered by the store (the stand-in store offers none).
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
