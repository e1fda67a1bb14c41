package com.eldarix.dddw.huawei;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import app.ad.SessionManager;
import app.net.NetTestSupport;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.support.account.AccountAuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.HttpBackend;
import standin.server.SocketBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel test app's buttons, pressed as a user presses them, against the backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AwChannelHuaweiActivityTest {
    private AwChannelHuaweiActivity app;

    @Before
    public void coldStart() {
        NetTestSupport.coldProcess();
        // Constants.OAID is static, so a value left by an earlier test is cleared.
        Constants.OAID = "";
        AppUpdateClient.publish(0, 0); // the store offers no newer version until a test publishes one
        // The user allows the phone permission when the SDK asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The activity is built only after the permission grant, so its startup already sees the
        // grant.
        app = Robolectric.buildActivity(AwChannelHuaweiActivity.class).setup().get();
    }

    /** Picks a game, presses next and agrees to the privacy terms. */
    private void next(int game) {
        // Radio buttons are named rb_game_ followed by the game's number.
        click("rb_game_" + game);
        click("button_next");
        waitFor(() -> dialogView("tv_agree") != null);
        dialogView("tv_agree").performClick();
        // Returns only once the SDK reports itself initialized.
        waitFor(() -> SessionManager.sdkInitialized);
    }

    private void login() {
        click("button_startLogin");
        waitFor(() -> app.loginData != null);
    }

    @Test
    public void nextStartsTheSdkWithTheChosenGame() {
        next(2);
        // Game 2 is 像素战机, and its config request carries the app id 10003.
        assertTrue(ShadowToast.showedToast("当前选择游戏：像素战机"));
        Map<String, String> config = HttpBackend.requests("App/v44/config").get(0);
        assertEquals("10003", config.get("app_id"));
        waitFor(() -> ShadowToast.showedToast("onAgree"));
    }

    @Test
    public void rejectingPrivacyReachesTheToast() {
        // No game is picked first; the privacy dialog still appears, and rejecting it shows
        // onReject.
        click("button_next");
        waitFor(() -> dialogView("tv_reject") != null);
        dialogView("tv_reject").performClick();
        waitFor(() -> ShadowToast.showedToast("onReject"));
    }

    @Test
    public void loginPayUnpaidThenLogout() {
        next(0);
        click("button_startPay");
        // Before login, pay only shows 未登录.
        assertTrue(ShadowToast.showedToast("未登录"));
        login();
        click("button_startPay");
        // The purchase page answers as the user leaves it: the stand-in reads its own intent back, unpaid.
        boolean[] answered = {false};
        // Every activity started for a result is answered OK with its own intent, so earlier pages
        // let the flow continue; the loop ends once the page with request code 6666 has been
        // answered.
        waitFor(() -> {
            ShadowActivity.IntentForResult page = shadowOf(app).getNextStartedActivityForResult();
            if (page != null && page.requestCode == 6666) answered[0] = true;
            if (page != null) shadowOf(app).receiveResult(page.intent, Activity.RESULT_OK, page.intent);
            return answered[0];
        });
        // Unpaid means one order was created but no Huawei callback request followed.
        assertEquals(1, HttpBackend.requests("Payext/unifiedOrder").size());
        assertEquals(0, HttpBackend.requests("huawei/callback").size());
        click("button_logOut");
        waitFor(() -> HttpBackend.requests("User/logout").size() == 1);
    }

    @Test
    public void adButtonShowsAfterPreloadAndPlays() {
        next(0);
        login();
        View show = app.findViewById(id("button_showAd"));
        // The show button stays hidden until preloading finishes and hides again once the ad is
        // closed.
        assertEquals(View.GONE, show.getVisibility());
        click("button_preloadLoadAd");
        waitFor(() -> show.getVisibility() == View.VISIBLE);
        click("button_showAd");
        waitFor(() -> ShadowToast.showedToast("广告关闭了"));
        assertEquals(View.GONE, show.getVisibility());
    }

    @Test
    public void deviceCodeShowsTheOaid() {
        next(0);
        // The OAID is obtained asynchronously after next, so the test waits for it before pressing
        // the button.
        waitFor(() -> !app.oaid.isEmpty());
        click("button_getDeviceCode");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("OAID:" + app.oaid));
    }

    @Test
    public void reportsAndSavedDataReachTheSocket() {
        next(0);
        login();
        String account = app.loginData.account;
        // The two presses send two game reports, one at level 68 and one at level 69, and both
        // carry the logged-in account.
        click("button_gameReport");
        click("button_gameReport");
        click("button_adReport");
        waitFor(() -> SocketBackend.reports.stream().anyMatch(r -> r.contains("\"level\":69") && r.contains(account)));
        assertTrue(SocketBackend.reports.stream().anyMatch(r -> r.contains("\"level\":68") && r.contains(account)));
        waitFor(() -> SocketBackend.reports.stream().anyMatch(r -> r.contains("GDT")));
        String[] userData = {null};
        String[] config = {null};
        click("button_saveUserGameData");
        click("button_saveGameConfigData");
        // The reads are asynchronous; one-element arrays hold the answers because the lambdas may
        // only capture effectively final locals.
        com.beldano.sdk.AwSDK.getInstance().getUserGameData(data -> userData[0] = data);
        waitFor(() -> userData[0] != null);
        assertTrue(userData[0].contains("60钻石"));
        com.beldano.sdk.AwSDK.getInstance().getGameConfigData("abc_key", data -> config[0] = data);
        waitFor(() -> config[0] != null);
        assertEquals("abc_value", config[0]);
    }

    @Test
    public void accountDeleteRemovesTheAccount() {
        next(0);
        login();
        AccountAuthManager.failNextSilentSignIn = true; // the channel does not sign the player in again at once
        click("button_accountDelete");
        // Deletion takes two dialog steps, next and then delete.
        waitFor(() -> dialogView("tv_next") != null);
        dialogView("tv_next").performClick();
        waitFor(() -> dialogView("tv_delete") != null);
        dialogView("tv_delete").performClick();
        waitFor(() -> HttpBackend.requests("User/v23/delete").size() == 1);
        waitFor(() -> app.loginData == null);
        assertEquals("", MMKVUtils.kv.getString("aw_sdk_sp_user_info", ""));
    }

    @Test
    public void testUpdateShowsTheStoresNewVersion() {
        next(0);
        AppUpdateClient.publish(99, 1);
        click("button_testUpdate");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private int id(String name) {
        return ResourceUtil.getId(app, name);
    }

    private void click(String name) {
        // One idle after each click runs the work that the click posted for now; longer waits use
        // waitFor.
        app.findViewById(id(name)).performClick();
        idle();
    }

    /** The view in a showing dialog (another, such as the notice after login, may be on top of it). */
    private View dialogView(String name) {
        // Walks every dialog shown so far, skips dismissed ones and returns the first match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? d.findViewById(id(name)) : null;
            if (v != null) return v;
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, with the clock moving, until the stand-ins' answers make the condition hold (10 s at most). */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
