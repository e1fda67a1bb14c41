/*
 * Calls MainActivity's methods the way Unity's scripts call them. It checks the results through
 * UnityPlayer.messages, the dialogs shown, the stored events, and what HttpBackend and
 * SocketBackend received. Each test resets process state, grants the phone permission, clears
 * Unity's messages and builds the activity. Most tests then call start, which accepts the privacy
 * dialog and waits until an account is signed in. The SDK answers from background work, so checks
 * go through waitFor, which advances the main looper's clock until the condition holds or 10 s
 * pass.
 */
package com.aw.shootgame.kxhc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.ad.EventReportCache;
import app.ad.EventV3ReportCache;
import app.ad.HuaweiRewardAd;
import app.net.NetTestSupport;

import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.unity3d.player.UnityPlayer;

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
import java.util.function.BooleanSupplier;

import standin.server.HttpBackend;
import standin.server.SocketBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's jobs, called on MainActivity as Unity's C# calls them, against the backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order JSON in the form startPay takes. Its orderNum cp1 is the key HttpBackend.orderNo uses
     * to find the order later.
     */
    private static final String PAY = "{\"goodsId\":\"iap1\",\"goodsName\":\"\",\"amount\":\"6\",\"amount_unit\":\"CNY\","
            + "\"notify_url\":\"https://api.example/notify\",\"orderNum\":\"cp1\",\"server_id\":\"1\",\"role_id\":\"r1\"}";
    private MainActivity game;

    @Before
    public void coldStart() {
        NetTestSupport.coldProcess();
        // The user allows the phone permission when the SDK asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Cleared so that assertions on Unity messages see only this test's messages.
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void start() {
        // The privacy dialog comes first. Accepting it leads to sign-in, which is done once
        // getAccount returns a non-empty account.
        waitFor(() -> dialogView("tv_agree") != null);
        click("tv_agree");
        waitFor(() -> !game.getAccount("").isEmpty());
    }

    @Test
    public void startShowsPrivacyThenSignsInAndReportsEntry() {
        // Before the privacy step and login, enterGameMain reports false.
        assertFalse(game.enterGameMain());
        start();
        String account = game.getAccount("");
        // The entry report must match both its type and this account.
        waitFor(() -> SocketBackend.reports.stream().anyMatch(r -> r.contains("entersvr") && r.contains(account)));
        assertTrue(game.enterGameMain());
        waitFor(this::notice);
        // The version check request carries the signed-in user_id.
        assertNotNull(HttpBackend.requests("game_version").get(0).get("user_id"));
    }

    @Test
    public void payBeforeLoginIsRefused() {
        // Without a login, pay only shows a toast, and ckp then reads 3.
        game.startPay(PAY);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(3, game.ckp(""));
    }

    @Test
    public void payUnpaidTellsUnityCancelAndFinish() throws InterruptedException {
        start();
        Thread.sleep(1100); // AwSDK.pay drops a call within 1 s of the last click-guarded call (ClickUtils)
        game.startPay(PAY);
        // Each page started for a result answers as the user leaves it (the purchase stand-in reads its own
        // intent back: unpaid).
        waitFor(() -> {
            // getNextStartedActivityForResult removes the page it returns, so each page is
            // answered once, and each pass answers at most one.
            ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
            if (page != null) shadowOf(game).receiveResult(page.intent, Activity.RESULT_OK, page.intent);
            return UnityPlayer.messages.contains("PlatformProxy.onCancel()");
        });
        assertTrue(UnityPlayer.messages.contains("PlatformProxy.onFinish()"));
        assertTrue(events().contains("analysis_startpay"));
        String order = HttpBackend.orderNo("cp1");
        assertNotNull(order);
        // The unified order request goes out with channel 770.
        assertEquals("770", HttpBackend.requests("Payext/unifiedOrder").get(0).get("channel"));
        // ckp reads 2 after the first ckps call and reads 1 only after HttpBackend marks the order
        // paid and ckps queries it again.
        game.ckps(order);
        waitFor(() -> game.ckp("") == 2);
        HttpBackend.markPaid(order);
        game.ckps(order);
        waitFor(() -> game.ckp("") == 1);
    }

    @Test
    public void trackEventReportsWhatTheGameSets() {
        start();
        // These values are kept and added to later events. The stored events must contain the
        // 3.4.4 version.
        game.setLevel(7);
        game.setGameVersion("3.4.4");
        game.setCountry("CN");
        game.trackEvent("{\"type\":\"levelup\",\"level\":8}");
        waitFor(() -> SocketBackend.reports.stream().anyMatch(r -> r.contains("levelup") && r.contains("\"level\":8")));
        // A sys.money custom event is stored with 钻石 in its text, which the check below looks for.
        game.trackEvent("{\"type\":\"custom\",\"mType\":\"sys.money\",\"change_type\":2,\"reason\":\"shop\",\"level\":8,"
                + "\"amount\":5,\"termin_amount\":15,\"origin_amount\":10}");
        game.trackEvent("{\"type\":\"custom\",\"mType\":\"guide_1\",\"level\":8}");
        String stored = events();
        assertTrue(stored, stored.contains("钻石") && stored.contains("guide_1") && stored.contains("3.4.4"));
        int before = stored.length();
        // A sys.level custom event adds nothing to the store, so the JSON length stays the same.
        game.trackEvent("{\"type\":\"custom\",\"mType\":\"sys.level\",\"level\":9}");
        assertEquals(before, events().length());
    }

    @Test
    public void savedDataComesBack() {
        start();
        // Nothing is saved yet at this point, so isNeedRevert reads 1.
        assertTrue(game.getServerData());
        waitFor(() -> game.isNeedRevert("").equals("1"));
        game.uploadData("save-1");
        // Moves looper time one second so that the upload's posted work has run before reading
        // back.
        idleFor(1000);
        game.getServerData();
        waitFor(() -> game.isNeedRevert("").equals("save-1"));
    }

    @Test
    public void rewardedAdMovesThroughItsStates() throws InterruptedException {
        start();
        Thread.sleep(600); // AwSDK.loadAd drops a call within 0.5 s of the last click-guarded call (ClickUtils)
        // cAdp reads -1 with no ad, 0 once loaded, 3 after showing, and -1 again after resetAd.
        assertEquals("-1", game.cAdp(""));
        game.loadAd("level");
        waitFor(() -> game.cAdp("").equals("0"));
        game.showAd("level");
        waitFor(() -> game.cAdp("").equals("3"));
        assertNull(HuaweiRewardAd.rewardAd); // a shown ad is not shown again
        game.resetAd();
        assertEquals("-1", game.cAdp(""));
    }

    @Test
    public void accountDeleteReachesUnityAtTheNextLogin() {
        start();
        game.AccountDelete("");
        waitFor(() -> dialogView("tv_next") != null);
        click("tv_next");
        waitFor(() -> dialogView("tv_delete") != null);
        // tv_back leaves the page that has tv_delete, so tv_next must open it again before
        // tv_delete can be clicked.
        click("tv_back");
        assertNull(dialogView("tv_delete"));
        click("tv_next");
        click("tv_delete");
        // Unity hears OnLogout(5) once the deletion is confirmed.
        waitFor(() -> UnityPlayer.messages.contains("PlatformProxy.OnLogout(5)"));
    }

    @Test
    public void backAsksBeforeExit() {
        // The back key opens a dialog instead of finishing. Cancelling it closes the dialog and
        // leaves the activity running.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> dialogView("tv_cancel") != null);
        click("tv_cancel");
        assertNull(dialogView("tv_cancel"));
        assertFalse(game.isFinishing());
    }

    private boolean notice() {
        // The notice is recognised by its tv_exit view.
        return dialogView("tv_exit") != null;
    }

    private String events() {
        // Stored, or already posted to the data center (which removes them from the store).
        return FastJsonUtils.toJson(EventReportCache.loadLocalEvents()) + FastJsonUtils.toJson(EventV3ReportCache.loadSysEvents())
                + HttpBackend.events("v2") + HttpBackend.events("v3");
    }

    private int id(String name) {
        return ResourceUtil.getId(game, name);
    }

    /** The view in a showing dialog (another, such as the notice after login, may be on top of it). */
    private View dialogView(String name) {
        // Searches every shown dialog, not just the latest, and skips hidden ones. It returns the
        // first match in ShadowDialog's order.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? d.findViewById(id(name)) : null;
            if (v != null) return v;
        }
        return null;
    }

    private void click(String name) {
        // If no showing dialog has the view, this throws a NullPointerException and the test fails
        // at that step.
        dialogView(name).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, with the clock moving, until the stand-ins' answers make the condition hold (10 s at most). */
    private static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline. Each pass moves looper time 50 ms and sleeps 20 ms so that
        // background threads can answer.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
