package wechat;

import android.app.Activity;
import android.content.Intent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * WeChat login. WeChat's own SDK is not part of this build, so login() only hands the player over to the
 * WeChat app when it is installed.
 */
public class WechatLoginHelper {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Opens WeChat; without WeChat on the device the player is told to install it.
     */
    public static void login() {
        Activity activity = AwSDK.mActivity;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_wechat_not_installed"));
            return;
        }
        activity.startActivity(intent);
    }
}
