package sdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.ad.SessionManager;
import app.channel.huawei.HuaweiSdkImpl;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.download.InstallApkUtil;

import core.GameState;
import popup.PopupManager;
import standin.server.Backends;
import standin.server.HttpBackend;
import standin.server.SocketBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * SdkEntry called as a game calls it, against the backend stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SdkEntryTest {

    private Activity activity;
    private SdkEntry entry;
    /**
     * Set by onLoginSuccess and cleared by onLogout; tests read it to see a sign-in happen.
     */
    private LoginResultBean.DataBean login;
    /**
     * Holds the logout type from the most recent onLogout.
     */
    private int logoutType;

    @BeforeClass
    public static void backends() {
        Backends.start();
    }

    @Before
    public void setUp() {
        // These static flags and lists outlive one test, so each is reset before the activity is
        // built.
        SdkEntry.initialized = false;
        SdkEntry.activityInitialized = false;
        SdkEntry.overrideAppId = null;
        PopupManager.initialized = false;
        SessionManager.configLoaded = false;
        SessionManager.loggedIn = false;
        Constants.PAY_TYPE_LIST = new ArrayList<>();
        HuaweiSdkImpl.signedIn = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        entry = new SdkEntry();
        entry.setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
                login = data;
            }

            @Override
            public void onLogout(int type) {
                login = null;
                logoutType = type;
            }
        });
    }

    @Test
    public void startSdkTakesTheMetaDataOrTheOverridesAndFetchesTheConfigLater() {
        entry.initApplication(activity.getApplication());
        assertSame(activity.getApplication(), AwSDK.mApplication);
        entry.startSdk(activity);
        // Without overrides, the app id and server type come from the manifest meta-data.
        assertEquals(Kits.Package.getAppMetaData("AW_APP_ID"), Constants.APP_ID);
        assertEquals(Kits.Package.getAppMetaData("AW_SERVER_TYPE"), Constants.SERVER_TYPE);
        assertTrue(logged("正式服，切换IP:aw.test"));

        // Clearing activityInitialized lets startSdk run its setup again, this time with the
        // override fields.
        SdkEntry.activityInitialized = false;
        SdkEntry.overrideAppId = "10002";
        SdkEntry.overrideAppKey = "9adcda81237c9cfe21d37bb69b4bf68f";
        SdkEntry.overrideSwitchIp = "aw.test";
        SdkEntry.overrideServerType = "2";
        SdkEntry.overrideLandscape = false;
        int asked = HttpBackend.requests("App/v44/config").size();
        entry.startSdk(activity);
        assertEquals("10002", Constants.APP_ID);
        assertEquals("10002", GameState.appId);
        assertFalse(Constants.IS_LANDSCAPE);
        assertTrue(logged("测试服"));
        // Timing: by 2400 ms the test-server toast has shown but no new config request has gone
        // out; by 2600 ms one has gone out, carrying the override app id 10002.
        idle(2400);
        assertEquals(ResourceUtil.getString("aw_server_test"), ShadowToast.getTextOfLatestToast());
        assertEquals(asked, HttpBackend.requests("App/v44/config").size());
        idle(200);
        waitFor(() -> HttpBackend.requests("App/v44/config").size() > asked);
        assertEquals("10002", HttpBackend.requests("App/v44/config").get(asked).get("app_id"));
        waitFor(() -> Constants.PAY_TYPE_LIST.containsAll(Arrays.asList("PAY_ALIPAY", "PAY_WEIXIN")));
    }

    @Test
    public void payNeedsAPayType() {
        int[] finished = {0};
        // Counts pay-finish callbacks; a pay with no pay type must still end with exactly one.
        AwSDK.mPayFinishListener = () -> finished[0]++;
        signIn();
        int orders = HttpBackend.requests("Payext/unifiedOrder").size();
        // The config fetched during signIn may have filled the list, so it is emptied again.
        Constants.PAY_TYPE_LIST = new ArrayList<>();
        entry.pay(payData());
        idle(0);
        // With no pay type, the SDK shows aw_pay_unavailable and calls the finish listener once.
        assertEquals(ResourceUtil.getString("aw_pay_unavailable"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, finished[0]);

        Constants.PAY_TYPE_LIST = Arrays.asList(Constants.PayType.PAY_ALIPAY);
        entry.pay(payData());
        waitFor(() -> HttpBackend.requests("Payext/unifiedOrder").size() == orders + 1);
    }

    @Test
    public void installPermissionResultInstallsOnlyAnIntactApk() throws Exception {
        entry.setupActivity(activity);
        // Install permission is granted, so only the apk's content decides whether an install
        // starts.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        File broken = new File(activity.getCacheDir(), "broken.apk");
        // A text file is not a valid package archive: the result handler deletes it and starts
        // nothing.
        Files.write(broken.toPath(), "not an apk".getBytes());
        InstallApkUtil.APK_FILE_PATH = broken.getPath();
        entry.onActivityResult(InstallApkUtil.CODE_APPLY_INSTALL_UNKNOWN_APP, Activity.RESULT_OK, null);
        assertFalse(broken.exists());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // The build's resource apk is a real package archive.
        Properties config = new Properties();
        // Robolectric's test_config.properties names the build's resource apk, which serves as a
        // real package archive to install.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(activity.getFilesDir(), "update.apk");
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), apk.toPath());
        InstallApkUtil.APK_FILE_PATH = apk.getPath();
        entry.onActivityResult(InstallApkUtil.CODE_APPLY_INSTALL_UNKNOWN_APP, Activity.RESULT_OK, null);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        // An intact apk starts ACTION_VIEW with the package-archive MIME type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void lifecycleSignsInAndDialogsFollowTheGame() {
        start();
        entry.onActivityResume(activity);
        // Timing: after a resume nothing has signed in at 3400 ms, and 200 ms more lets the
        // sign-in start.
        idle(3400);
        assertNull(login);
        idle(200);
        waitFor(() -> login != null && SessionManager.loggedIn);

        entry.showCustomDialog(new ArrayList<>(Arrays.asList("第一条")), 60000);
        idle(0);
        Dialog popup = PopupManager.dialog;
        // Focus is gained before the pause, yet the pause still hides the popup; a later focus
        // gain shows it again.
        entry.onWindowFocusChanged(true);
        entry.onActivityPause(activity);
        idle(0);
        assertFalse(popup.isShowing());
        entry.onWindowFocusChanged(true);
        idle(0);
        assertTrue(popup.isShowing());

        // Destroy dismisses the popup and drops the float ball.
        entry.onActivityDestroy(activity);
        idle(0);
        assertFalse(popup.isShowing());
        assertNull(FloatBallHelper.get().floatBall);

        // The game's own logout; the Huawei channel then signs in again by itself.
        entry.stopServices();
        idle(0);
        assertEquals(Constants.LogoutType.FROM_GAME, logoutType);
    }

    @Test
    public void reportsGoToTheSocketServerAsTheConfigAllows() {
        signIn();
        int before = SocketBackend.reports.size();
        GameReportData game = new GameReportData();
        game.reportType = "levelup";
        game.serverId = "s1";
        game.roleId = "r1";
        game.level = 7;
        // The report time is given in seconds.
        game.time = System.currentTimeMillis() / 1000;
        entry.reportGame(game);
        AdReportData ad = new AdReportData();
        ad.ad_id = "ad1";
        ad.action_type = "show";
        entry.reportAd(ad);
        waitFor(() -> SocketBackend.reports.size() >= before + 2);
        List<String> sent = SocketBackend.reports.subList(before, SocketBackend.reports.size());
        // Game reports go out prefixed 102, with the server id under the key serverid; ad reports
        // are prefixed 103.
        assertTrue(sent.stream().anyMatch(r -> r.startsWith("102 ") && r.contains("levelup") && r.contains("\"serverid\":\"s1\"")));
        assertTrue(sent.stream().anyMatch(r -> r.startsWith("103 ") && r.contains("ad1")));
    }

    @Test
    public void webDialogAndPoliciesOpenTheirPages() {
        start();
        entry.showWebDialog("services");
        idle(0);
        assertTrue(shownUrl().contains("page/services"));
        entry.openPolicy("PRIVACY");
        idle(0);
        assertEquals(Constants.PRIVACY_URL, shownUrl());
        Dialog shown = ShadowDialog.getLatestDialog();
        entry.openPolicy("OTHER");
        idle(0);
        // An unknown policy name opens no new dialog.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkUserInfoAnswersFromTheSessionOrSignsIn() {
        start();
        // With the config marked loaded, the first check signs in, and the second answers at once
        // from the session with the same account.
        SessionManager.configLoaded = true;
        entry.checkUserInfo();
        waitFor(() -> login != null);
        String account = login.account;
        login = null;
        entry.checkUserInfo();
        idle(0);
        assertEquals(account, login.account);
    }

    /** initApplication and startSdk as a game calls them, and the config answer 2.5 s later. */
    private void start() {
        entry.initApplication(activity.getApplication());
        entry.startSdk(activity);
        // 2500 ms covers the 2.4 to 2.6 s delay before the config request.
        idle(2500);
        waitFor(() -> MMKVUtils.getSdkConfig() != null && SessionManager.sdkInitialized);
    }

    /** start, then the sign-in that a resume starts 3.5 s later. */
    private void signIn() {
        start();
        entry.onActivityResume(activity);
        // 3500 ms covers the resume-to-sign-in delay seen in the lifecycle test; the helper then
        // waits for login data and a saved token.
        idle(3500);
        waitFor(() -> login != null && !Kits.Empty.check(MMKVUtils.getToken()));
    }

    private String shownUrl() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's web view is found by walking the window's views rather than by id.
        return shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static WebView findWebView(View view) {
        // Searches depth-first in child order and returns the first WebView found, or null when
        // the tree has none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean logged(String text) {
        // Matches any logged message that contains the text, under any tag.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }

    private static void idle(long millis) {
        // Moves the simulated clock by millis and runs every task that falls due; 0 runs only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private static PayData payData() {
        PayData data = new PayData();
        data.amount = "6";
        data.amount_unit = "CNY";
        data.goodsId = "g1";
        data.goodsName = "60钻石";
        // Built from the current time, so each call gives a new order number.
        data.orderNum = "cp-" + System.currentTimeMillis();
        data.site_uid = "u1";
        data.notify_url = "https://game.example/notify";
        data.ext = "{\"server_id\":\"1001\",\"role_id\":\"r1\"}";
        return data;
    }
}
