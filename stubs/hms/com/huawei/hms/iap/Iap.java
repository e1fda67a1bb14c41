/*
 * Stand-in for Huawei Mobile Services: hands out the in-app purchase client. markPaid is the test hook standing
 * for the user who pays on the purchase screen; without it the user backs out and nothing is paid.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }

    /** Test hook: the user pays on this purchase screen (the intent started for the purchase). */
    public static void markPaid(Intent purchaseScreen) {
        IapClient.paid.add(purchaseScreen.getStringExtra(IapClient.EXTRA_TOKEN));
    }
}
