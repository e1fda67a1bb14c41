/*
 * Opens each SDK dialog the way the SDK opens it and drives it through its buttons. The dialogs
 * are first start, the agreement pages, switch account, the network hint, notices, version check,
 * re-login and update. It checks their texts, links, toasts, HTTP requests and exits. Each test
 * starts on a new activity through AwSDK.init, so the first-start dialog is up. Tests that need a
 * signed-in player call agreeAndLogin first. Dialogs are found through ShadowDialog by the views
 * they hold, and exitStatus traps System.exit so exits can be asserted rather than ending the run.
 */
package app.dialog3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.NetworkMonitor;
import app.ad.SessionManager;
import app.channel.huawei.HuaweiSdkImpl;
import c.d.a.keyboard.ConnectivityState;
import aw.sdk.AwSdkManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.download.DownloadDbHelper;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.server.Backends;
import standin.server.HttpBackend;

/** The SDK's dialogs, each opened the way the SDK opens it and driven through its buttons. */
@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {
    /**
     * What the login and privacy listeners report, such as "logout " followed by the logout type.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void backends() {
        // Started once for the class. Requests recorded by one test stay visible to the next,
        // which is why some tests count from the size before.
        Backends.start();
    }

    /** A fresh store and activity bound through AwSDK.init: with no saved config the first-start dialog opens. */
    @Before
    public void start() {
        // The store MMKVUtils uses must be ready before AwSDK.init reads it.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AwSDK.mApplication = RuntimeEnvironment.getApplication();
        // Cleared so each test starts logged out, with the phone permission not yet granted,
        // whatever the previous test did.
        AwSdkManager.activityInitialized = false;
        SessionManager.loggedIn = false;
        HuaweiSdkImpl.signedIn = false;
        PermissionsUtil.hasPermission = false;
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            public void onLoginSuccess(LoginResultBean.DataBean data) { heard.add("login"); }
            public void onLogout(int type) { heard.add("logout " + type); }
        });
        AwSDK.getInstance().init(activity, new AwPrivacyListener() {
            public void onAgree() { heard.add("agree"); }
            public void onReject() { heard.add("reject"); }
        });
        idle();
    }

    private void agreeAndLogin() {
        click(dialogWith("tv_agree"), "tv_agree");
        // Agreeing may start a permission request. Answering it with RESULT_OK lets the SDK go on
        // to fetch the config.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        if (ask != null) shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, ask.intent);
        // startLogin is called only once the config is stored.
        await(() -> MMKVUtils.getSdkConfig() != null, "config");
        AwSDK.getInstance().startLogin();
        await(() -> heard.contains("login"), "login");
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done, String what) {
        // At most 200 rounds of draining the looper and sleeping 50 ms: about ten seconds before
        // the assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // await declares no checked exception, so an interrupt fails the test instead.
                throw new AssertionError(e);
            }
        }
        assertTrue("no " + what, done.getAsBoolean());
    }

    /** The newest dialog on screen holding a view of this id. */
    private Dialog dialogWith(String idName) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched from the newest, so when dialogs stack the top one is returned. Closed dialogs
        // are passed over.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(id(idName)) != null) return d;
        }
        throw new AssertionError("no dialog with " + idName);
    }

    private String text(Dialog d, String idName) {
        return ((TextView) d.findViewById(id(idName))).getText().toString();
    }

    private void click(Dialog d, String idName) {
        // The looper is drained after each click, so work the click posted has run before the next
        // assertion.
        d.findViewById(id(idName)).performClick();
        idle();
    }

    private static String loadedUrl(Dialog page) {
        // The WebView is found through the page dialog's own context and resources.
        return shadowOf((WebView) page.findViewById(page.getContext().getResources()
                .getIdentifier("webView", "id", page.getContext().getPackageName()))).getLastLoadedUrl();
    }

    /** Runs the code with System.exit trapped; the status it tried to exit with, or null. */
    private static Integer exitStatus(Runnable code) {
        Integer[] status = {null};
        // Every permission is allowed except exit. checkExit records the status and throws, which
        // unwinds out of System.exit and back to the test.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkPermission(Permission p, Object context) { }
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        try {
            code.run();
        } catch (Throwable trapped) {
            // A throwable that comes without a recorded exit is rethrown. Once an exit was
            // recorded, whatever it unwound with is swallowed.
            if (status[0] == null) throw trapped;
        } finally {
            // Removed in finally, so code after this call is no longer trapped.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    @Test
    public void firstStartLinksOpenThePagesAndAgreeAsksPhonePermissionReadsImeiAndFetchesConfig() {
        // The first-start dialog is the one with a reject button.
        Dialog first = dialogWith("tv_reject");
        TextView hint = first.findViewById(id("tv_hint"));
        Spanned text = (Spanned) hint.getText();
        // The hint holds exactly three clickable links. Sorted by start position, they must open
        // the children's page, the agreement and the privacy page, in that order.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        String[] pages = {Constants.CHILDREN_URL, Constants.AGREEMENT_URL, Constants.PRIVACY_URL};
        assertEquals(3, links.length);
        for (int i = 0; i < 3; i++) {
            assertFalse(pages[i].isEmpty());
            links[i].onClick(hint);
            idle();
            Dialog page = dialogWith("webView");
            assertEquals(pages[i], loadedUrl(page));
            // Each page closes with its own agree button, leaving the first-start dialog on
            // screen.
            click(page, "tv_agree");
            assertFalse(page.isShowing());
        }

        // The IMEI is cleared and one is set on the telephony service, so the read after the grant
        // is what fills Constants.IMEI.
        Constants.IMEI = "";
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000017");
        click(first, "tv_agree");
        assertFalse(first.isShowing());
        // Agree closes the dialog and starts the platform request for READ_PHONE_STATE alone.
        // hasPermission stays false until the answer comes back.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked);
        assertFalse(PermissionsUtil.hasPermission);
        // the user allows it: Android hands the answer back to the asking fragment
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        // The answer arrives as the activity result of the request. Only then does the SDK mark
        // the permission, read the IMEI and fetch the config.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, answer);
        assertTrue(PermissionsUtil.hasPermission);
        assertEquals("860000000000017", Constants.IMEI);
        await(() -> MMKVUtils.getSdkConfig() != null, "config fetched");
    }

    @Test
    public void rejectTellsThePrivacyListenerAndExitsTwoSecondsLater() {
        click(dialogWith("tv_reject"), "tv_reject");
        assertEquals(List.of("reject"), heard);
        // Reject exits about two seconds later. No exit happens within 1900 ms, and status 0
        // follows once 200 ms more (2100 ms in all) have passed.
        assertNull(exitStatus(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))));
        assertEquals(Integer.valueOf(0), exitStatus(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))));
    }

    @Test
    public void agreementDialogToastsAnEmptyUrl() {
        // With an empty privacy URL, no dialog is opened. A toast saying the link is empty shows
        // instead.
        Constants.PRIVACY_URL = "";
        int dialogs = ShadowDialog.getShownDialogs().size();
        AwSDK.getInstance().showAgreementDialog("PRIVACY");
        idle();
        assertEquals("链接为空，无法打开", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void switchAccountConfirmLogsOut() {
        agreeAndLogin();
        // Requests from earlier tests stay recorded, so the check looks for exactly one more than
        // before.
        int logouts = HttpBackend.requests("User/logout").size();
        AwSDK.getInstance().showSwitchAccountDialog();
        idle();
        click(dialogWith("tv_confirm"), "tv_confirm");
        // Confirm reports a logout of type 1 to the listener and sends one User/logout request.
        await(() -> heard.contains("logout 1"), "logout");
        await(() -> HttpBackend.requests("User/logout").size() == logouts + 1, "logout request");
    }

    @Test
    public void networkHintShowsAfterTheConfiguredSecondsOfflineAndClosesOnlyOnline() throws Exception {
        agreeAndLogin();
        // the game is in front; the monitor the login started counts each offline second
        ConnectivityState.foreground = true;
        // The hint appears once the monitor's offline count reaches this limit.
        NetworkMonitor.noNetworkTimeLimit = 3;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the monitor started by the login begins counting offline
        // seconds.
        shadowOf(cm).setActiveNetworkInfo(null);
        long offlineAt = System.currentTimeMillis();
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> d.isShowing() && d.findViewById(id("tv_regain")) != null), "network hint");
        assertTrue(System.currentTimeMillis() - offlineAt >= 2000); // the third count: 2 to 3 s offline
        Dialog hint = dialogWith("tv_regain");
        // Clicks are spaced 600 ms apart, as the button drops a click that follows the last one
        // too quickly.
        Thread.sleep(600);
        click(hint, "tv_regain");
        // Still offline: regain shows a network-error toast and the hint stays open.
        assertEquals("网络异常，请切换网络重试", ShadowToast.getTextOfLatestToast());
        assertTrue(hint.isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);
        Thread.sleep(600);
        click(hint, "tv_regain");
        // Online again: the same button closes the hint.
        assertFalse(hint.isShowing());
    }

    private static NoticeBean.DataBean notice(String type, String pic, String freq) {
        NoticeBean.DataBean notice = new NoticeBean.DataBean();
        notice.type = type;
        notice.pic = pic;
        notice.freq = freq;
        // Title and button text are left empty so the dialog's default texts show. The bold tag in
        // the content is dropped and plain text is shown.
        notice.title = "";
        notice.button_text = "";
        notice.content = "<b>停机维护</b>";
        notice.jump_link = "";
        return notice;
    }

    private static void showNotices(NoticeBean.DataBean... notices) {
        // Each test shows a chain from the first notice. noticeIndex counts how far the chain has
        // got.
        NoticeDialog.notices = new ArrayList<>(Arrays.asList(notices));
        NoticeDialog.noticeIndex = 0;
        NoticeDialog.showNoticeAt(0);
        idle();
    }

    @Test
    public void textNoticeFallsBackToDefaultTextsAndDontShowAgainHoldsItForTheDay() {
        // A last check at zero means the text notice is not held back by an earlier day's check.
        MMKVUtils.setTextLastCheckedTime(0);
        showNotices(notice("COMMON", "", "EVERY_TIME"));
        Dialog d = dialogWith("tv_exit");
        assertEquals("公告", text(d, "tv_title"));
        assertEquals("我知道了", text(d, "tv_exit"));
        assertEquals("停机维护", text(d, "tv_msg"));
        assertEquals(View.VISIBLE, d.findViewById(id("layout_not_show")).getVisibility());
        // iv_select ticks don't-show-again, so closing stores the current time. Shown again the
        // same day, the notice opens no new dialog.
        click(d, "iv_select");
        click(d, "tv_exit");
        assertFalse(d.isShowing());
        assertTrue(MMKVUtils.getTextLastCheckedTime() > 0);
        int dialogs = ShadowDialog.getShownDialogs().size();
        showNotices(notice("COMMON", "", "EVERY_TIME"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void imageNoticeShowsItsPictureAndCloseServerNoticeExits() throws Exception {
        // A 4 by 4 PNG written to disk gives the image notice a picture it can load from a file
        // URI.
        File png = File.createTempFile("notice", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        showNotices(notice("IMAGE", png.toURI().toString(), "EVERY_TIME"), notice("CLOSESERVER", "", "EVERY_TIME"));
        Dialog image = dialogWith("iv_rank");
        ImageView picture = image.findViewById(id("iv_rank"));
        await(() -> picture.getDrawable() != null, "picture");
        // Closing the image notice moves on to the close-server notice. Its title and button
        // differ from a common notice, and it has no don't-show-again row.
        click(image, "iv_close");
        Dialog closing = dialogWith("tv_exit");
        assertEquals("停服公告", text(closing, "tv_title"));
        assertEquals("退出游戏", text(closing, "tv_exit"));
        assertEquals(View.GONE, closing.findViewById(id("layout_not_show")).getVisibility());
        // Its exit button exits with status 0.
        assertEquals(Integer.valueOf(0), exitStatus(() -> click(closing, "tv_exit")));
    }

    @Test
    public void noticesWithoutFreqShowAndOneWithoutLinkIsSkipped() {
        MMKVUtils.setTextLastCheckedTime(0);
        MMKVUtils.setImageLastCheckedTime(0);
        // The three notices are an image without freq, an image without jump link, and a text
        // notice without freq. After the first image and the text notice are closed, noticeIndex
        // is 3, so the chain has passed all three.
        NoticeBean.DataBean unlinked = notice("IMAGE", "file:/notice.png", "EVERY_TIME");
        unlinked.jump_link = null;
        showNotices(notice("IMAGE", "file:/notice.png", null), unlinked, notice("COMMON", "", null));
        click(dialogWith("iv_rank"), "iv_close");
        Dialog text = dialogWith("tv_exit");
        click(text, "tv_exit");
        assertFalse(text.isShowing());
        assertEquals(3, NoticeDialog.noticeIndex);
    }

    @Test
    public void regainVersionCheckAsksAgainOrGoesOn() {
        agreeAndLogin();
        int checks = HttpBackend.requests("game_version").size();
        // The regain button on the version-check dialog sends another game_version request.
        new RegainDialog().showDialog();
        click(dialogWith("tv_regain"), "tv_regain");
        await(() -> HttpBackend.requests("game_version").size() > checks, "version check");
        // Cleared so the test can see the cancel path set it again.
        NoticeDialog.gameLoaded = false;
        new RegainDialog().showDialog();
        Dialog regain = dialogWith("tv_cancel");
        // Cancel closes the dialog and marks the game loaded, going on without a new check.
        click(regain, "tv_cancel");
        assertFalse(regain.isShowing());
        assertTrue(NoticeDialog.gameLoaded);
    }

    @Test
    public void regainLoginSignsInAgain() {
        agreeAndLogin();
        heard.clear();
        // heard was cleared, so only a new login satisfies the wait.
        new RegainLoginDialog().show();
        click(dialogWith("tv_regain"), "tv_regain");
        await(() -> heard.contains("login"), "login again");
    }

    private static CheckVersionBean.DataBean version(int updateType) {
        CheckVersionBean.DataBean data = new CheckVersionBean.DataBean();
        data.update_url = "https://sdk.aw.test/download/10001-2.apk";
        data.update_type = updateType;
        data.update_info = "修复已知问题";
        data.version_name = "1.2";
        return data;
    }

    @Test
    public void anUpdateReminderStaysQuietWithinItsDaysAndShowsAfterThem() {
        CheckVersionBean.DataBean reminded = version(1);
        // resetShowVersionDialogTime takes seconds, like now here. With notice_mode 1, a last show
        // an hour ago keeps the dialog away, while one two days ago lets it show.
        reminded.notice_mode = 1;
        long now = System.currentTimeMillis() / 1000;
        MMKVUtils.resetShowVersionDialogTime(now - 3600);
        int dialogs = ShadowDialog.getShownDialogs().size();
        AppUpdater.showUpdate(reminded);
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        MMKVUtils.resetShowVersionDialogTime(now - 2 * 24 * 3600);
        AppUpdater.showUpdate(reminded);
        idle();
        // The title is the version name prefixed with v.
        assertEquals("发现新版本：v1.2", text(dialogWith("tv_update"), "tv_title"));
    }

    @Test
    public void versionUpdateShowsTheCheckOpensTheBrowserAndOffersToInstallAFinishedDownload() throws Exception {
        AppUpdater.showUpdate(version(2));
        idle();
        Dialog forced = dialogWith("tv_update");
        assertEquals("发现新版本：v1.2", text(forced, "tv_title"));
        assertEquals("修复已知问题", text(forced, "tv_msg"));
        assertEquals("立即更新", text(forced, "tv_update"));
        // Waits before clicking, so the update button does not drop the click as too quick.
        Thread.sleep(600);
        click(forced, "tv_update");
        // The update button opens update_url in the browser with ACTION_VIEW.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(version(2).update_url, browser.getDataString());

        // a download finished earlier: an intact apk (the build's own resource apk) recorded as complete
        Properties config = new Properties();
        // This properties file on the test classpath names the build's resource apk in
        // android_resource_apk. That file is what is copied.
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // The file is named like the last path part of update_url, in the app's files directory.
        File apk = new File(activity.getFilesDir(), "10001-2.apk");
        Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), apk.toPath());
        // Recorded under update_url as finished, with progress equal to the file size, so the
        // download counts as complete.
        ProgressBean done = new ProgressBean();
        done.setUrl(version(1).update_url);
        done.setPath(apk.getAbsolutePath());
        done.setFileName(apk.getName());
        done.setSize(apk.length());
        done.setProgress(apk.length());
        done.setFinished(1L);
        new DownloadDbHelper(activity).insertOrReplace(done);
        // The same URL is already downloaded, so the update button offers to install instead.
        AppUpdater.showUpdate(version(1));
        idle();
        Dialog optional = dialogWith("tv_update");
        assertEquals("去安装", text(optional, "tv_update"));
        // Cancel closes the optional update dialog without installing.
        click(optional, "tv_cancel");
        assertFalse(optional.isShowing());
    }
}
