package app.net;

import android.app.Activity;

import app.ad.SessionManager;
import app.channel.huawei.HuaweiSdkImpl;
import app.dialog.ResponseCallback;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import standin.server.HttpBackend;

import static app.net.NetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    private static PayData payData(String orderNum) {
        PayData payData = new PayData();
        payData.amount = "6";
        payData.amount_unit = "CNY";
        payData.goodsId = "gem_60";
        payData.goodsName = "60 宝石";
        payData.notify_url = "https://game.aw.test/notify";
        payData.orderNum = orderNum;
        payData.site_uid = MMKVUtils.getUserInfo().account;
        payData.ext = "role=1";
        return payData;
    }

    private static int queryIndent(String orderNo) {
        int[] result = {-1};
        AwSDK.getInstance().queryGameIndent(orderNo, info -> result[0] = info);
        waitFor(() -> result[0] != -1);
        return result[0];
    }

    @Test
    public void anOrderStaysUnpaidUntilTheHuaweiPurchaseIsVerified() throws Exception {
        startLoggedIn();
        PayResultBean[] order = {null};
        SdkApi.pay("huawei", payData("game-order-1"), new ResponseCallback<PayResultBean>() {
            @Override
            public void onFinish(PayResultBean response) {
                order[0] = response;
            }
        });
        waitFor(() -> order[0] != null);
        String orderNo = order[0].data.ORDER_NO;
        assertEquals("770", HttpBackend.requests("Payext/unifiedOrder").get(0).get("channel"));
        assertEquals(2, queryIndent(orderNo));

        // The store's receipt for the order, as the purchase screen hands it back.
        JSONObject receipt = new JSONObject();
        receipt.put("developerPayload", orderNo);
        receipt.put("productId", "gem_60");
        receipt.put("purchaseState", 0);
        String data = receipt.toJSONString();
        String signature = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        boolean[] finished = {false};
        AwSDK.mPayFinishListener = () -> finished[0] = true;
        HuaweiSdkImpl.uploadPurchase(data, signature);
        waitFor(() -> finished[0]);
        assertEquals(1, queryIndent(orderNo));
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
