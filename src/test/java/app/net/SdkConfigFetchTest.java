/*
 * Checks when the SDK fetches its config from App/v44/config and what it does with the answer. On
 * a first start, nothing is fetched until the privacy dialog is agreed. With a stored config, the
 * fetch waits for a delay and then replaces it. An empty answer offers the regain dialog, code 405
 * shows a toast and then exits, and any other error code keeps the stored config applied.
 */
package app.net;

import android.app.Activity;

import app.ad.SessionManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.view.progress.TranslucentLoadingDialog;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import standin.server.HttpBackend;

import static app.net.NetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigFetchTest {

    /** What a previous run stored: valid, but pointing the data center elsewhere. */
    private static SdkConfigBean.DataBean cachedConfig() {
        // The EVENT_URL and menu differ from the fetched /dc and "services" values, so the
        // assertions can tell which config took effect.
        SdkConfigBean.DataBean config = new SdkConfigBean.DataBean();
        config.name_auth = new SdkConfigBean.DataBean.AuthNameBean();
        config.name_auth.name_auth_strategy = "1";
        config.domain = new SdkConfigBean.DataBean.DomainBean();
        config.domain.EVENT_URL = "https://sdk.aw.test/cached";
        config.menu = "cached";
        return config;
    }

    @Test
    public void firstStartFetchesConfigAfterAgreeAndTheWaitingLoginGoesOn() {
        Activity activity = startSdk(null);
        AwSDK.getInstance().startLogin();
        // Idling here shows that the login request on its own neither fetches config nor
        // initialises the SDK.
        idle();
        assertFalse(SessionManager.sdkInitialized);
        assertTrue(HttpBackend.requests("App/v44/config").isEmpty());

        agreeAndWaitForConfig(activity);
        assertEquals("https://sdk.aw.test/dc", ApiConfig.eventUrl);
        assertEquals("https://sdk.aw.test/dc/v3/event", ApiConfig.eventV3Url);
        assertNotSame(ApiConfig.getUserApi(), ApiConfig.getApi());
        assertEquals("hw_reward_10001", Constants.CONFIG_AD_IDS.get("default"));
        assertEquals("services", MMKVUtils.getSdkConfig().menu);
        // The sign-in that startLogin left waiting now runs through the channel to the unified login.
        waitFor(() -> SessionManager.loggedIn);
        assertNotNull(MMKVUtils.getUserInfo().token);
    }

    @Test
    public void cachedConfigIsRefreshedAfterTheDelay() {
        startSdk(cachedConfig());
        assertTrue(HttpBackend.requests("App/v44/config").isEmpty());
        // Advances main-looper time past the refresh delay. Before this point, no config request
        // has been made.
        idleFor(2500);
        waitFor(() -> SessionManager.sdkInitialized);
        assertEquals(1, HttpBackend.requests("App/v44/config").size());
        assertEquals("services", MMKVUtils.getSdkConfig().menu);
    }

    @Test
    public void emptyConfigOffersToFetchAgain() {
        Activity activity = startSdk(null);
        // This is set after startSdk, which resets the backend, so it applies to the fetch that
        // the agree click starts.
        HttpBackend.setNextConfigEmpty();
        click(dialog("app.dialog3.FirstStartDialog"), activity, "tv_agree");
        waitForDialog("app.dialog3.RegainConfigDialog");
        assertEquals(ResourceUtil.getString("aw_game_config_empty_hint"), ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.sdkInitialized);

        click(dialog("app.dialog3.RegainConfigDialog"), activity, "tv_regain");
        waitFor(() -> SessionManager.sdkInitialized);
        // The regain dialog and the loading overlay close only after the fetch succeeds, so each
        // one is waited for separately.
        waitFor(() -> dialog("app.dialog3.RegainConfigDialog") == null);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof TranslucentLoadingDialog && d.isShowing()));
    }

    @Test
    public void code405ShowsTheMessageThenExits() {
        Activity activity = startSdk(null);
        HttpBackend.setNextConfigCode(405);
        click(dialog("app.dialog3.FirstStartDialog"), activity, "tv_agree");
        waitFor(() -> "禁止在模拟器上运行".equals(ShadowToast.getTextOfLatestToast()));
        SecurityManager before = System.getSecurityManager();
        // Allows every permission but turns System.exit into an exception, so the exit can be
        // observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Advancing 2900 ms does not reach the exit, but the extra 200 ms does. This places
            // the delayed exit inside that window.
            idleFor(2900);
            try {
                idleFor(200);
                fail("no exit");
            } catch (SecurityException expected) {
                assertEquals("exit 0", expected.getMessage());
            }
        } finally {
            // Restored in finally, so that later tests run without the exit trap.
            System.setSecurityManager(before);
        }
        assertFalse(SessionManager.sdkInitialized);
    }

    @Test
    public void otherErrorsApplyTheCachedConfig() {
        startSdk(cachedConfig());
        HttpBackend.setNextConfigCode(500);
        idleFor(2500);
        waitFor(() -> SessionManager.sdkInitialized);
        // The cached URL and menu still being in effect show that the 500 answer left the stored
        // config applied.
        assertEquals("https://sdk.aw.test/cached", ApiConfig.eventUrl);
        assertEquals("cached", MMKVUtils.getSdkConfig().menu);
    }
}
