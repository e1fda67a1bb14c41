/*
 * Stand-in for Huawei Mobile Services: purchases can be made (the caller reads nothing from it).
 */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
