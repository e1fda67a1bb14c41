package core;

import app.ad.SessionManager;
import app.channel.huawei.HuaweiChannelBridge;

import com.beldano.sdk.bean.PayData;

/**
 * Hands the game's payments to the channel and handles the session events that end them.
 */
public class PayDispatcher {

    /**
     * The caller has checked the pay types and the login; the channel orders and pays.
     */
    public static void startPay(PayData payData) {
        HuaweiChannelBridge.pay(payData);
    }

    /**
     * event is a Constants.LogoutType code: the session ends with it, and the game hears it in
     * LoginListener.onLogout (SdkEntry.stopServices sends FROM_GAME).
     */
    public static void handleEvent(int event) {
        SessionManager.logoutWithType(event);
    }
}
