/*
 * Checks the payment calls. queryGameIndent answers 0 for an unknown order and also when the SDK
 * is marked uninitialised. indentCheck runs its callback for the signed-in user after a signed
 * CanPay/unifiedOrder request.
 */
package app.net;

import app.ad.SessionManager;

import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.HttpBackend;

import static app.net.NetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    /**
     * Blocks until the callback delivers a status. The value -1 stands for no answer yet, so an
     * answer of -1 would make the wait time out.
     */
    private static int queryIndent(String orderNo) {
        int[] result = {-1};
        AwSDK.getInstance().queryGameIndent(orderNo, info -> result[0] = info);
        waitFor(() -> result[0] != -1);
        return result[0];
    }

    @Test
    public void orderStatusIsZeroBeforeInitAndOnError() {
        startLoggedIn();
        assertEquals(0, queryIndent("no-such-order"));
        SessionManager.sdkInitialized = false;
        assertEquals(0, queryIndent("no-such-order"));
    }

    @Test
    public void indentCheckPassesForTheLoggedInUser() {
        startLoggedIn();
        boolean[] ok = {false};
        AwSDK.getInstance().indentCheck("6", () -> ok[0] = true);
        waitFor(() -> ok[0]);
        assertTrue(HttpBackend.requests("CanPay/unifiedOrder").get(0).containsKey("sign"));
    }
}
