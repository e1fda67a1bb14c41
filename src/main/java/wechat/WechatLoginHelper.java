package wechat;

import android.app.Activity;
import android.content.Intent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 微信登录：打开微信，未安装时提示安装。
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
