/*
 * Hands application startup to the SDK's application-level initialization after the framework's
 * own onCreate.
 */
package com.eldarix.dddw.huawei;

import android.app.Application;

import com.beldano.sdk.AwSDK;

public class AwChannelHuaweiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AwSDK.getInstance().initApplication(this);
    }
}
