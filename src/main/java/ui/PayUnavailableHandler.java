package ui;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * A payment asked for while the config offers no pay type: the player is told, and the game hears
 * that the payment flow is over (PayFinishListener), as after any other payment.
 */
public class PayUnavailableHandler {

    public static void handle() {
        ToastUtil.toast(ResourceUtil.getString("aw_pay_unavailable"));
        AwSDKNotifier.payFinishListener();
    }
}
