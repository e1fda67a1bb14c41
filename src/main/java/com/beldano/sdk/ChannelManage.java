package com.beldano.sdk;

import android.app.Activity;
import android.support.annotation.Keep;

import app.channel.huawei.HuaweiChannelBridge;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.bun.miitmdid.core.JLibrary;

@Keep
public class ChannelManage {

    /**
     * All four values are read from manifest metadata once, when this class is first used.
     */
    public static String channelId = Kits.Package.getAppMetaData("AW_CHANNEL_ID");
    public static String channelType = Kits.Package.getAppMetaData("AW_SDK_CHANNEL_TYPE");//发行渠道tyoe
    public static String appId = Kits.Package.getAppMetaData("AW_CHANNEL_APP_ID");//渠道appId
    private static final String userActionSetId = Kits.Package.getAppMetaData("AW_USER_ACTION_SET_ID");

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

    /**
     * Starts the channel's SDK for the application. The channel values above are already read
     * from the meta-data when this runs, so channelType can be compared right after it.
     */
    public static void init() {
        LogTool.e("渠道类型：" + channelType + "，渠道ID：" + channelId);
        HuaweiChannelBridge.init(appId, AwSDK.mApplication);
    }

    /**
     * The baidu channel's part: its OAID library (loaded by the caller) is started for the
     * application. A failure is printed and initialisation goes on.
     */
    public static void initBaidu() {
        try {
            JLibrary.InitEntry(AwSDK.mApplication);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 渠道悬浮窗随游戏界面显示
    public static void onResume(Activity activity) {
        HuaweiChannelBridge.showBuoy(activity);
    }

    // 渠道悬浮窗随游戏界面隐藏
    public static void onPause(Activity activity) {
        HuaweiChannelBridge.hideBuoy(activity);
    }


}
