package app.net;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import app.ad.SdkConfigManager;
import app.ad.SessionManager;
import app.channel.huawei.HuaweiSdkImpl;
import app.dialog.CustomDialog;
import app.dialog3.AppUpdater;
import app.dialog3.NoticeDialog;
import aw.sdk.AwSdkManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.Backends;
import standin.server.HttpBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the SDK afresh on a new activity against the backend stand-in, and waits for its answers. */
public final class NetTestSupport {

    private NetTestSupport() {
    }

    /** The backend stand-ins started and reset, and the SDK's statics as in a new process. */
    public static void coldProcess() {
        Backends.start();
        HttpBackend.reset();
        // The SDK keeps its state in statics, which outlive a test: start each test from a cold process.
        AwSdkManager.sdkInitialized = false;
        AwSdkManager.activityInitialized = false;
        SessionManager.sdkInitialized = false;
        SessionManager.configLoaded = false;
        SessionManager.loggedIn = false;
        SdkConfigManager.configReady = false;
        HuaweiSdkImpl.signedIn = false;
        ApiConfig.userApiService = null;
        ApiConfig.serviceApiService = null;
        ApiConfig.gameApiService = null;
        ApiConfig.sdkApiService = null;
        ApiConfig.eventUrl = null;
        ApiConfig.eventV3Url = null;
        AppUpdater.isCheckVersion = false;
        NoticeDialog.noticeLoaded = false;
        NoticeDialog.gameLoaded = false;
        Constants.IS_ENTER_GAME_MAIN = false;
        AwSDK.mLoginListener = null;
    }

    /** A new activity with the SDK initialised as a game does (init posts the attach); cached: the stored config. */
    public static Activity startSdk(SdkConfigBean.DataBean cached) {
        coldProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AwSDK.getInstance().initApplication(RuntimeEnvironment.getApplication());
        if (cached != null) MMKVUtils.saveSdkConfig(cached);
        AwSDK.getInstance().init(activity);
        idle();
        return activity;
    }

    /** Clicks "agree" on the first-start dialog and waits until the fetched config is applied. */
    public static void agreeAndWaitForConfig(Activity activity) {
        click(dialog("app.dialog3.FirstStartDialog"), activity, "tv_agree");
        waitFor(() -> SessionManager.sdkInitialized);
    }

    /** A fresh SDK as a game starts it: login asked for at once, the privacy agreed, config fetched, signed in. */
    public static Activity startLoggedIn() {
        Activity activity = startSdk(null);
        AwSDK.getInstance().startLogin();
        agreeAndWaitForConfig(activity);
        waitFor(() -> SessionManager.loggedIn);
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (answers come from the stand-in's threads); at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The showing dialog that the class named by tag made, or null. */
    public static CustomDialog dialog(String tag) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomDialog && tag.equals(((CustomDialog) d).tag) && d.isShowing()) return (CustomDialog) d;
        }
        return null;
    }

    public static void waitForDialog(String tag) {
        waitFor(() -> dialog(tag) != null);
    }

    public static void click(Dialog dialog, Activity activity, String idName) {
        dialog.findViewById(ResourceUtil.getId(activity, idName)).performClick();
        idle();
    }
}
