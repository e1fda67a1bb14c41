/*
 * Checks the channel sign-in path. A successful run posts to loginext/unified with a non-empty
 * session_id and the channel type, then stores a user whose token has 32 characters and marks the
 * session logged in. A login the backend refuses instead shows a toast and the sign-in-again
 * dialog, and nobody is logged in.
 */
package app.net;

import android.app.Activity;

import app.ad.SessionManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.HttpBackend;

import static app.net.NetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {

    @Test
    public void channelLoginSavesTheSession() {
        startLoggedIn();
        Map<String, String> sent = HttpBackend.requests("loginext/unified").get(0);
        assertFalse(sent.get("session_id").isEmpty());
        assertEquals("huawei", sent.get("channel_type"));
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        assertEquals(32, user.token.length());
        assertTrue(SessionManager.loggedIn);
    }

    @Test
    public void aRefusedLoginOffersToSignInAgain() {
        Activity activity = startSdk(null);
        // This is set after startSdk, because startSdk resets the backend. It is set before the
        // agree click, since that click releases the login that is waiting.
        HttpBackend.setRefuseLogin(true);
        AwSDK.getInstance().startLogin();
        agreeAndWaitForConfig(activity);
        waitForDialog("app.dialog3.RegainLoginDialog");
        assertEquals("登录失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.loggedIn);
    }
}
