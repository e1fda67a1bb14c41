/*
 * Runs the SDK's socket jobs through AwSDK's public calls against SocketBackend: game and ad
 * reports, saved game data, config values, prop exchange and server pushes. Before each test a
 * user with a new token is saved, role and client ad reporting are switched off, and the listener
 * records logout types. The socket is then started and awaited. Tests read SocketBackend.reports
 * or MMKV's queue of unsent socket data to see what went out, and await advances the main looper's
 * clock so delayed reconnects and retries run.
 */
package c.d.a.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ad.SdkConfigManager;
import app.ad.SessionManager;
import game.sdk.internal.socket.connection.heartbeat.SocketConnection;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.PermissionsUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.Backends;
import standin.server.SocketBackend;

/** The socket jobs through AwSDK's calls, against the socket stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocketJobsTest {
    /**
     * Latest string answer from an AwSDK callback. null means no answer yet.
     */
    private final AtomicReference<String> result = new AtomicReference<>();
    /**
     * Logout type passed to the listener, null until onLogout runs.
     */
    private final AtomicReference<Integer> logoutType = new AtomicReference<>();

    @BeforeClass
    public static void startBackends() {
        Backends.start();
    }

    @Before
    public void logInAndConnect() {
        // Marks the SDK as initialised without running init. Both report switches start off so
        // that tests turning one on see the difference.
        SessionManager.sdkInitialized = true;
        SdkConfigManager.roleReportEnabled = false;
        SdkConfigManager.clientAdReportEnabled = false;
        LoginResultBean.DataBean user = new LoginResultBean.DataBean();
        user.account = "sock_user";
        user.token = "tok-" + UUID.randomUUID();
        MMKVUtils.saveUserInfo(user, 1);
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
            }

            @Override
            public void onLogout(int type) {
                logoutType.set(type);
            }
        });
        SocketMessageDispatcher.initSocket();
        // initSocket connects in the background. Setup fails if the connection is not up within
        // about 10 s.
        await(() -> SocketManager.getInstance().connection.isConnected());
    }

    /**
     * Runs up to 200 rounds, each moving looper time 50 ms and sleeping 50 ms, about 10 s on both
     * clocks. The final assert fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // time passes for delayed posts too
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static boolean received(String... parts) {
        // True only if a single report contains all the parts, so parts scattered over different
        // reports don't count.
        return SocketBackend.reports.stream().anyMatch(r -> Arrays.stream(parts).allMatch(r::contains));
    }

    private static GameReportData report(String type, int level, String ext) {
        GameReportData data = new GameReportData();
        data.reportType = type;
        data.level = level;
        // Seconds since the epoch, not milliseconds.
        data.time = System.currentTimeMillis() / 1000L;
        data.ext = ext;
        return data;
    }

    @Test
    public void gameReportGoesOverSocketAndCustomIsStoredAsEvent() {
        // A custom report is stored as a user event in MMKV instead of being sent. Either event
        // key may hold it, so both are read.
        AwSDK.getInstance().gameReport(report("custom", 3, "{\"event_name\":\"sock_boss_killed\",\"event_properties\":{\"boss\":1}}"));
        String events = MMKVUtils.kv.getString("aw_sdk_sp_user_event", "") + MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3", "");
        assertTrue(events.contains("sock_boss_killed"));
        // a report sent after it on the same socket: once it is in, the custom one would be too
        AwSDK.getInstance().gameReport(report("levelup", 2, "sock_up"));
        // An empty socket data list means nothing is still queued to resend, so a missing custom
        // report was never sent.
        await(() -> received("levelup", "sock_up") && MMKVUtils.getSocketDataList().isEmpty());
        assertFalse(received("sock_boss_killed"));
    }

    @Test
    public void roleIdsReachTheServerOnlyWhenRoleReportingIsOn() {
        GameReportData off = report("levelup", 4, "sock_role_off");
        off.serverId = "sock_s_off";
        // Sent with role reporting off: the report still arrives, but without its serverId.
        AwSDK.getInstance().gameReport(off);
        SdkConfigManager.roleReportEnabled = true;
        GameReportData on = report("levelup", 5, "sock_role_on");
        on.serverId = "sock_s_on";
        on.roleId = "sock_r_on";
        AwSDK.getInstance().gameReport(on);
        // Both reports must arrive, and only the one sent with the switch on carries its server
        // and role ids.
        await(() -> received("sock_role_on", "sock_s_on", "sock_r_on") && received("sock_role_off"));
        assertFalse(received("sock_s_off"));
    }

    @Test
    public void aFreshInstallSendsTheActiveReportAfterConnectingUntilTheServerAcknowledgesIt() {
        // Removing the flag makes this look like a new install. With the permission granted, the
        // active report is due after connecting.
        MMKVUtils.kv.removeValueForKey("aw_sdk_sp_active_reported");
        PermissionsUtil.hasPermission = true;
        SocketConnection connection = (SocketConnection) SocketManager.getInstance().connection.getConfig();
        // A 1 s reconnect interval plus a dropped connection force a quick reconnect. The wait
        // ends once a report containing "104 " arrived and the server's ack cleared
        // isNeedActiveReport.
        connection.reconnection.reconnectInterval = 1000L;
        SocketBackend.dropClients();
        await(() -> received("104 ") && !MMKVUtils.isNeedActiveReport());
    }

    @Test
    public void adReportIsSentOnlyWhenConfigEnablesIt() {
        AdReportData off = new AdReportData();
        off.ad_id = "sock_ad_off";
        // Sent while client ad reporting is off, so it must never reach the server.
        AwSDK.getInstance().adReport(off);
        SdkConfigManager.clientAdReportEnabled = true;
        AdReportData on = new AdReportData();
        on.ad_id = "sock_ad_on";
        AwSDK.getInstance().adReport(on);
        await(() -> received("sock_ad_on") && MMKVUtils.getSocketDataList().isEmpty());
        assertFalse(received("sock_ad_off"));
    }

    @Test
    public void userGameDataIsEmptyUntilSavedThenComesBack() {
        // Before anything is saved the answer is an empty string, not null, so the null check ends
        // on it.
        AwSDK.getInstance().getUserGameData(result::set);
        await(() -> result.get() != null);
        assertEquals("", result.get());

        // Cleared so that the next await waits for the new answer and not the old one.
        result.set(null);
        AwSDK.getInstance().saveUserGameData("{\"level\":7}");
        AwSDK.getInstance().getUserGameData(result::set);
        await(() -> result.get() != null);
        assertEquals("{\"level\":7}", result.get());
    }

    @Test
    public void gameConfigValueIsSavedAndRead() {
        AwSDK.getInstance().saveGameConfigData("abc_key", "abc_value");
        AwSDK.getInstance().getGameConfigData("abc_key", result::set);
        await(() -> result.get() != null);
        assertEquals("abc_value", result.get());
    }

    @Test
    public void exchangeGamePropAnswersWithTheProps() {
        AwSDK.getInstance().exchangeGameProp("AWGIFT888", result::set);
        await(() -> result.get() != null);
        // The answer is the raw server JSON, checked for a 200 code and a prop_id.
        assertTrue(result.get(), result.get().contains("\"code\":200") && result.get().contains("prop_id"));
    }

    @Test
    public void push211ReachesGameIssuedListener() {
        AwSDK.getInstance().setGameIssuedListener(result::set);
        // The listener gets the pushed body unchanged.
        SocketBackend.push(211, "{\"prop_id\":\"1001\",\"num\":5}");
        await(() -> result.get() != null);
        assertEquals("{\"prop_id\":\"1001\",\"num\":5}", result.get());
    }

    @Test
    public void push212ShowsToastAndLogsOut() {
        // A 212 push with an empty body ends the session: the listener gets logout type 2 and a
        // toast is shown.
        SocketBackend.push(212, "");
        await(() -> logoutType.get() != null);
        assertEquals(2, (int) logoutType.get());
        assertEquals("您的账号因为违规操作，已被管理员强制下线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportSentWhileDisconnectedIsResentAfterReconnect() {
        SocketConnection connection = (SocketConnection) SocketManager.getInstance().connection.getConfig();
        connection.reconnection.reconnectInterval = 1000L;
        // The test waits until the client notices the drop, so the report below is sent while
        // disconnected.
        SocketBackend.dropClients();
        await(() -> !connection.isConnected());

        AwSDK.getInstance().gameReport(report("levelup", 99, "sock_offline"));
        // The offline report waits in MMKV's socket data list as its single entry and is sent
        // after the 1 s reconnect.
        assertEquals(1, MMKVUtils.getSocketDataList().size());
        await(() -> received("sock_offline") && MMKVUtils.getSocketDataList().isEmpty());
    }

    @Test
    public void withoutTokenSavingLogsOutInsteadOfSending() {
        MMKVUtils.logOut();
        // Cleared after logOut so that only a logout caused by the save call ends the wait.
        logoutType.set(null);
        AwSDK.getInstance().saveUserGameData("{\"lost\":true}");
        await(() -> logoutType.get() != null);
        assertEquals(2, (int) logoutType.get());
    }
}
