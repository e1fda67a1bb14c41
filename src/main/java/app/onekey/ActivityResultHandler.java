package app.onekey;

import android.content.Intent;

import app.channel.huawei.HuaweiSdkImpl;

import com.beldano.sdk.ChannelManage;

/**
 * Hands the results of the pages the channel's SDK opened (sign-in, purchase) back to it, for every
 * request code.
 */
public class ActivityResultHandler {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ChannelManage.channelType.equals("huawei")) {
            HuaweiSdkImpl.onActivityResult(requestCode, data);
        }
    }
}
