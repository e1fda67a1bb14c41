/*
 * Checks two account calls on a logged-in SDK. Logout must clear the session at once, post the
 * stored token to User/logout and report logout type 1 to the game's LoginListener. The community
 * VIP request must deliver a reply that contains community_url. Each test begins with a fresh
 * sign-in from startLoggedIn.
 */
package app.net;

import app.ad.SessionManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.HttpBackend;

import static app.net.NetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * This is a one-element array so the anonymous listener can write the logout type into it. The
     * value -1 means no onLogout call has arrived yet.
     */
    private final int[] logoutType = {-1};

    private void listen() {
        AwSDK.mLoginListener = new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
            }

            @Override
            public void onLogout(int type) {
                logoutType[0] = type;
            }
        };
    }

    @Test
    public void logoutSendsTheTokenAndTellsTheGame() {
        startLoggedIn();
        listen();
        String token = MMKVUtils.getToken();
        AwSDK.getInstance().logout();
        assertFalse(SessionManager.loggedIn);
        // The callback and the posted request can arrive in either order, so the wait requires
        // both before asserting.
        waitFor(() -> logoutType[0] != -1 && !HttpBackend.requests("User/logout").isEmpty());
        assertEquals(1, logoutType[0]);
        assertEquals(token, HttpBackend.requests("User/logout").get(0).get("token"));
    }

    @Test
    public void communityVipInfoReachesTheGame() {
        startLoggedIn();
        String[] info = {null};
        AwSDK.getInstance().getCommunityVipInfo(vipInfo -> info[0] = vipInfo);
        waitFor(() -> info[0] != null);
        assertTrue(info[0], info[0].contains("community_url"));
    }
}
