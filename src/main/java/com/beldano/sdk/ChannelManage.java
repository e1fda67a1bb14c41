package com.beldano.sdk;

import android.support.annotation.Keep;

import com.beldano.sdk.util.Kits;

@Keep
public class ChannelManage {

    /**
     * All four values are read from manifest metadata once, when this class is first used.
     */
    public static String channelId = Kits.Package.getAppMetaData("AW_CHANNEL_ID");
    public static String channelType = Kits.Package.getAppMetaData("AW_SDK_CHANNEL_TYPE");//发行渠道tyoe
    public static String appId = Kits.Package.getAppMetaData("AW_CHANNEL_APP_ID");//渠道appId
    private static final String appName = Kits.Package.getAppMetaData("AW_USER_ACTION_SET_ID");

    static {
        // A manifest value of "0" becomes an empty string. Both values must be non-null here,
        // since equals() is called on them.
        if (channelType.equals("0")) {
            channelType = "";
        }
        if (appId.equals("0")) {
            appId = "";
        }
    }


}
