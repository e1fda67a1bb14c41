/*
 * Handed the device's OAID, or its two IMEI values, through separate callbacks.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 设备码回调
 */
@Keep
public interface DeviceCodeCallback {
    void onResultOAId(String OAId);
    void onResultIMEI(String IMEI, String IMEI2);
}
