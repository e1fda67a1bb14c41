/*
 * Checks how the SDK reacts to failed requests after sign-in. A stored token the server rejects
 * ends the session, and logout type 2 reaches the game's listener. A connection that cannot be
 * made shows the network hint toast.
 */
package app.net;

import app.net.http.RequestHooks;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.net.ApiService;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static app.net.NetTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {

    @Test
    public void anExpiredTokenLogsOut() {
        startLoggedIn();
        int[] logoutType = {-1};
        AwSDK.mLoginListener = new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
            }

            @Override
            public void onLogout(int type) {
                logoutType[0] = type;
            }
        };
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        user.token = "expired-token";
        // Overwrites the stored user so that the next request sends the rejected token.
        MMKVUtils.saveUserInfo(user, 1);
        SdkApi.fetchCommunityVipInfo();
        waitFor(() -> logoutType[0] != -1);
        assertEquals(2, logoutType[0]);
    }

    @Test
    public void aFailedConnectionShowsTheNetworkHint() {
        startLoggedIn();
        // Nothing listens on this port.
        ApiConfig.sdkApiService = RequestHooks.getInstance().getClient("https://sdk.aw.test:9/", true).create(ApiService.class);
        AwSDK.getInstance().indentCheck("6", () -> {
        });
        waitFor(() -> "网络异常，请切换网络重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
