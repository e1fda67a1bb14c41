/*
 * Drives the Huawei channel end to end through AwSDK's public calls. It covers silent and screen
 * sign-in, purchase with consumption and the backend callback, the pay guards, rewarded-ad loading
 * and expiry, and the buoy. HTTP calls go to the backends that Backends.start runs. Every SDK
 * listener writes a short line into heard, and the tests wait on those lines while pumping the
 * main looper, since answers arrive on other threads. Before each test the sign-in and ad state is
 * cleared, AwSDK is initialised on a new activity, the first-start dialog is agreed to and the
 * config is awaited.
 */
package app.channel.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import app.ad.EventReportCache;
import app.ad.HuaweiRewardAd;
import app.ad.SdkConfigManager;
import app.ad.SessionManager;
import aw.sdk.AwSdkManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.MMKVUtils;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.Backends;
import standin.server.HttpBackend;

/** The Huawei channel through the SDK's own calls: sign-in, purchases, rewarded ads, buoy. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiChannelTest {
    /**
     * Lines written by the listeners in the order they fire, such as "login " plus the account or
     * "paid " plus the cp order. await matches them by prefix.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void backends() {
        // Started once for the class, so requests recorded by earlier tests stay visible to later
        // ones.
        Backends.start();
    }

    @Before
    public void bind() throws InterruptedException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AwSDK sdk = AwSDK.getInstance();
        sdk.setLoginListener(new LoginListener() {
            public void onLoginSuccess(LoginResultBean.DataBean data) { heard.add("login " + data.account); }
            public void onLogout(int type) { heard.add("logout"); }
        });
        sdk.setPayListener(new PayListener() {
            public void onSuccess(String cp, String sdkOrder, String type) { heard.add("paid " + cp); }
            public void onFail(String cp, String sdkOrder, String type, String msg) { heard.add("failed " + msg); }
            public void onCancel(String cp) { heard.add("cancel " + cp); }
        });
        sdk.setPayFinishListener(() -> heard.add("finish"));
        sdk.setUserAuthListener((adult, sex, age, birth) -> heard.add("adult " + adult));
        sdk.setAwAdListener(new AwAdListener() {
            public void initSuccess() { heard.add("initSuccess"); }
            public void initFailed(String msg) { heard.add("initFailed"); }
            public void loadSuccess() { heard.add("loadSuccess"); }
            public void loadFailed(String msg) { heard.add("loadFailed " + msg); }
            public void onVideoStart() { heard.add("onVideoStart"); }
            public void onVideoError(String msg) { heard.add("onVideoError"); }
            public void onRewardVerify() { heard.add("onRewardVerify"); }
            public void onVideoClosed() { heard.add("onVideoClosed"); }
        });
        // each test binds its own activity and signs in afresh
        AwSdkManager.activityInitialized = false;
        // Without these resets, a sign-in or a cached ad from the previous test would carry over,
        // and the SDK would skip the steps these tests check.
        SessionManager.loggedIn = false;
        HuaweiSdkImpl.initialized = false;
        HuaweiSdkImpl.signedIn = false;
        HuaweiSdkImpl.authService = null;
        HuaweiRewardAd.clearState();
        // idle runs what init posted to the main looper, so the first-start dialog exists before
        // agreeFirstStart looks for it.
        sdk.init(activity);
        idle();
        agreeFirstStart();
        // Tests begin only once SdkConfigManager.configReady is true.
        until(() -> SdkConfigManager.configReady, "the config");
    }

    private void agreeFirstStart() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When the latest dialog is absent or already closed, nothing is clicked. This lets bind
        // work whether or not the first-start dialog appeared.
        View agree = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id("tv_agree"));
        if (agree != null) agree.performClick();
        idle();
    }

    private int id(String name) {
        // Views are found by resource name, looked up at run time in the activity's package.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers from the stand-ins land later). */
    private void until(BooleanSupplier condition, String what) throws InterruptedException {
        // At most 200 rounds of draining the looper, with a 50 ms sleep while still unmet: about
        // ten seconds before the final assertion fails and prints what was heard.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            if (!condition.getAsBoolean()) Thread.sleep(50);
        }
        assertTrue(heard + " lacks " + what, condition.getAsBoolean());
    }

    /** Waits for something heard that starts with `what`. */
    private String await(String what) throws InterruptedException {
        until(() -> heard.stream().anyMatch(s -> s.startsWith(what)), what);
        // Returns the first matching line, so when a prefix was heard twice the earliest one is
        // returned.
        return heard.stream().filter(s -> s.startsWith(what)).findFirst().get();
    }

    private String login() throws InterruptedException {
        AwSDK.getInstance().startLogin();
        return await("login ");
    }

    /** The next activity started for this request code (others, e.g. the permission request, are passed over). */
    private ShadowActivity.IntentForResult startedFor(int requestCode) {
        ShadowActivity.IntentForResult started;
        // Each call takes the next recorded start off Robolectric's queue, so starts passed over
        // here are gone for later calls.
        do started = shadowOf(activity).getNextStartedActivityForResult();
        while (started != null && started.requestCode != requestCode);
        return started;
    }

    private ShadowActivity.IntentForResult awaitScreen(int requestCode) throws InterruptedException {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The array keeps the screen across rounds. Once it is found, startedFor is not called
        // again, which would take a further start off the queue.
        until(() -> started[0] != null || (started[0] = startedFor(requestCode)) != null, "a screen for " + requestCode);
        return started[0];
    }

    private static void pay(String cpOrder) throws InterruptedException {
        Thread.sleep(1100); // past the SDK's 1 s guard against repeated pay calls
        AwSDK.getInstance().pay(order(cpOrder));
    }

    private static PayData order(String cpOrder) {
        PayData payData = new PayData();
        payData.amount = "6";
        payData.amount_unit = "CNY";
        payData.goodsId = "gem_60";
        payData.goodsName = "60 gems";
        payData.orderNum = cpOrder;
        payData.site_uid = "s1";
        payData.ext = "";
        payData.notify_url = "";
        return payData;
    }

    @Test
    public void signInLogsInWithThePlayersTokenAndReportsTheAge() throws Exception {
        // substring(6) strips the "login " prefix, leaving the account.
        String account = login().substring(6);
        List<Map<String, String>> logins = HttpBackend.requests("loginext/unified");
        // The access token of the signed-in Huawei player must be the session_id of the last
        // loginext/unified request, so the SDK's backend login carries that token.
        String playersToken = new Player(AccountAuthManager.signedIn.openId).getAccessToken();
        assertEquals(playersToken, logins.get(logins.size() - 1).get("session_id"));
        assertEquals(account, MMKVUtils.getUserInfo().account);
        // after the login the SDK asks for the player's age: the listener and the sys.idcard event
        await("adult 1");
        // The age check must also be recorded as a sys.idcard event in the v2 store.
        boolean recorded = false;
        for (EventData data : EventReportCache.loadLocalEvents())
            for (EventData.EventsBean e : data.events) recorded |= "sys.idcard".equals(e.event);
        assertTrue(recorded);
    }

    @Test
    public void failedSilentSignInGoesThroughTheSignInScreen() throws Exception {
        // Only the silent sign-in fails, so the SDK falls back to the sign-in screen, started for
        // request code 8888.
        AccountAuthManager.failNextSilentSignIn = true;
        AwSDK.getInstance().startLogin();
        ShadowActivity.IntentForResult screen = awaitScreen(8888);
        // Nothing is reported as logged in while that screen is still open.
        assertFalse(heard.toString(), heard.stream().anyMatch(h -> h.startsWith("login ")));
        // the user signs in on the screen; the game hands the result to the SDK
        AwSDK.getInstance().onActivityResult(8888, Activity.RESULT_OK, screen.intent);
        await("login ");
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() throws Exception {
        login();
        pay("cp-paid");
        ShadowActivity.IntentForResult screen = awaitScreen(6666);
        // The returned intent is marked as paid before it is handed back for the pay screen's code
        // 6666.
        Iap.markPaid(screen.intent);
        AwSDK.getInstance().onActivityResult(6666, Activity.RESULT_OK, screen.intent);
        await("paid cp-paid");
        // finish comes once the purchase is consumed and the backend took the purchase callback
        await("finish");
        // The order number the backend created for cp-paid must appear in the receipt of some
        // huawei/callback request.
        String order = HttpBackend.orderNo("cp-paid");
        assertTrue(HttpBackend.requests("huawei/callback").stream().anyMatch(r -> r.get("receipt").contains(order)));
    }

    @Test
    public void payWithoutLoginMakesNoOrder() throws Exception {
        // With the saved user cleared, pay must stop before any order is made.
        MMKVUtils.logOut();
        pay("cp-nologin");
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        // Only the not-logged-in toast shows: the backend has no order for cp-nologin and the pay
        // screen was never started.
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertNull(HttpBackend.orderNo("cp-nologin"));
        assertNull(startedFor(6666));
    }

    @Test
    public void secondPayWithinOneSecondIsDropped() throws Exception {
        login();
        pay("cp-first");
        // Called right after the first pay and inside its one-second guard, so this call must be
        // ignored.
        AwSDK.getInstance().pay(order("cp-second"));
        awaitScreen(6666);
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        // Only one pay screen was started. awaitScreen already took it, so none is left.
        assertNull(startedFor(6666));
        assertNull(HttpBackend.orderNo("cp-second"));
    }

    private void loadAd(String scene) throws InterruptedException {
        Thread.sleep(1100); // past loadAd's guard against repeated calls
        AwSDK.getInstance().loadAd(activity, scene, "1", "c1");
    }

    @Test
    public void sceneWithoutAdIdFailsToLoad() throws Exception {
        // A scene with no ad id makes loadAd report loadFailed.
        loadAd("no_such_scene");
        await("loadFailed");
    }

    @Test
    public void anAdCachedOverAnHourIsLoadedAgain() throws Exception {
        loadAd("default");
        await("loadSuccess");
        Object cached = HuaweiRewardAd.rewardAd;
        // Moves the load time back 61 minutes, past the hour a cached ad is kept. showAd must load
        // a new ad object and still play it through to onVideoClosed.
        HuaweiRewardAd.loadTime -= 61 * 60_000L;
        AwSDK.getInstance().showAd(activity, "default", "1", "c1");
        assertNotNull(HuaweiRewardAd.rewardAd);
        assertNotSame(cached, HuaweiRewardAd.rewardAd);
        await("onVideoClosed");
    }

    @Test
    public void aShowAskedAgainWhileTheFirstLoadsStillPlaysTheAd() throws Exception {
        // Two showAd calls before any ad has loaded. The second arrives while the first load runs
        // and must not stop the ad from playing.
        AwSDK.getInstance().showAd(activity, "default", "1", "c1");
        AwSDK.getInstance().showAd(activity, "default", "1", "c1");
        await("onVideoClosed");
    }

    @Test
    public void buoyShowsOnResumeAndHidesOnPause() throws Exception {
        login();
        // After login, onPause hides the buoy and onResume shows it on the given activity.
        AwSDK.getInstance().onPause(activity);
        assertNull(BuoyClient.showing);
        AwSDK.getInstance().onResume(activity);
        assertSame(activity, BuoyClient.showing);
    }
}
