package app.net;

import android.app.Activity;

import app.ad.LoginManager;
import app.ad.SessionManager;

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

@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {

    @Test
    public void channelLoginSavesTheSession() {
        Activity activity = startSdk(null);
        agreeAndWaitForConfig(activity);
        LoginManager.channelLogin("hw-access-login", "");
        waitFor(() -> SessionManager.loggedIn);

        Map<String, String> sent = HttpBackend.requests("loginext/unified").get(0);
        assertEquals("hw-access-login", sent.get("session_id"));
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        assertEquals(32, user.token.length());
        assertEquals(1, user.new_user);
    }

    @Test
    public void aRefusedLoginOffersToSignInAgain() {
        Activity activity = startSdk(null);
        agreeAndWaitForConfig(activity);
        HttpBackend.setRefuseLogin(true);
        LoginManager.channelLogin("hw-access-refused", "");
        waitForDialog("app.dialog3.RegainLoginDialog");
        assertEquals("登录失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.loggedIn);
    }
}
