/*
 * Routes the SDK's channel-level calls to HuaweiSdkImpl, and each Huawei step runs only when
 * ChannelManage.channelType equals "huawei". Init, sign-in, sign-out, the age check and the float
 * ball are plain guarded forwards. Pay first creates an order through SdkApi.pay and passes the
 * returned order data into startPurchase. Exit shows the app's own ExitGameDialog whatever the
 * channel.
 */
package app.channel.huawei;

import android.app.Activity;
import android.app.Application;

import app.dialog.ResponseCallback;
import app.dialog3.ExitGameDialog;
import app.net.SdkApi;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

public class HuaweiChannelBridge {

    public static void init(String appId, Application application) {
        LogTool.e("硬核渠道类型："+ ChannelManage.channelType);
        // ChannelManage.channelType must be set before any method here runs, because equals is
        // called on it directly.
        if (ChannelManage.channelType.equals("huawei")) {
            HuaweiSdkImpl.setApplication(application);
        }
    }

    public static void signIn() {
        if (ChannelManage.channelType.equals("huawei")) {
            HuaweiSdkImpl.silentSignIn();
        }
    }

    public static void signOut() {
        if (ChannelManage.channelType.equals("huawei")) {
            HuaweiSdkImpl.signOut();
        }
    }
    public static void pay(PayData payData) {
        // The server order comes first: startPurchase runs only inside onFinish, so it always has
        // the ORDER_NO that Huawei carries as the developer payload.
        SdkApi.pay(ChannelManage.channelType, payData, new ResponseCallback<PayResultBean>() {
            @Override
            public void onFinish(PayResultBean resultBean) {
                // resultBean.data is read before the channel check, so a null resultBean fails
                // even on other channels.
                PayResultBean.DataBean dataBean = resultBean.data;
                if (ChannelManage.channelType.equals("huawei")) {
                    HuaweiSdkImpl.startPurchase(payData, dataBean);
                }
            }
        });
    }

    public static void release() {

    }


    public static void checkAntiAddiction() {
        // With no stored user, the age check is skipped and no auth notice is sent.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo==null) return;
        // Only a player signed in through Huawei has an age to ask for (a one-key or visitor login has none).
        if (ChannelManage.channelType.equals("huawei") && HuaweiSdkImpl.playersClient != null) {
            HuaweiSdkImpl.checkPlayerAge();
        }
    }

    public static void exit(Activity activity, ExitListener exitListener) {
        // Runs on every channel, not only Huawei.
        new ExitGameDialog().show(activity, exitListener);
    }

    public static void showBuoy(Activity activity) {
        if (ChannelManage.channelType.equals("huawei")) {
            HuaweiSdkImpl.showFloatWindow(activity);
        }
    }

    public static void hideBuoy(Activity activity) {
        if (ChannelManage.channelType.equals("huawei")) {
            HuaweiSdkImpl.hideFloatWindow(activity);
        }
    }
}
