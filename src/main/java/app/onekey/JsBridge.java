package app.onekey;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * Object the pay page reaches as window.awsdk.
 */
public class JsBridge {

    public final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * The page calls this when the payment is over; JavaScript runs off the main thread.
     */
    @JavascriptInterface
    public void closePage() {
        activity.runOnUiThread(activity::finish);
    }
}
