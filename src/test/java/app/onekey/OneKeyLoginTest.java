/*
 * Exercises OneKeyLoginHelper and the login dialogs it opens, on an SDK started the way a game
 * starts it, against backends started once for the class. Each setup builds an activity and
 * records login and logout callbacks in heard. It then accepts a showing privacy dialog, polls for
 * the config, and resets the helper's statics so the tests don't depend on their order.
 * initAndOpenPage initialises the helper and opens its login page, tap drives LoginTypeAdapter
 * rows, and await and latestDialogTag read the outcome.
 */
package app.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import adapter.LoginTypeAdapter;
import app.ad.SdkConfigManager;
import app.ad.SessionManager;
import app.dialog.CustomDialog;
import aw.sdk.AwSdkManager;
import dialog.AccountLoginDialog;
import dialog.MoreLoginTypeDialog;
import dialog.PhoneLoginDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.util.MMKVUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.Backends;

/** One-key phone login and the SDK's own login dialogs, on the SDK as the game starts it. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    /**
     * Callback events in arrival order, such as "login LOGIN_ONEKEY" or "logout". await polls this
     * list.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void backends() {
        // Started once for the whole class, not once per test.
        Backends.start();
    }

    @Before
    public void start() throws InterruptedException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            public void onLoginSuccess(LoginResultBean.DataBean data) { heard.add("login " + data.type); }
            public void onLogout(int type) { heard.add("logout"); }
        });
        // These statics are set explicitly before init so that each test starts init from the same
        // flags.
        AwSdkManager.activityInitialized = false;
        SessionManager.loggedIn = false;
        AwSDK.getInstance().init(activity);
        idle();
        // A dialog is accepted only if it is still showing and has a tv_agree view. A null, hidden
        // or different dialog is skipped.
        Dialog first = ShadowDialog.getLatestDialog();
        View agree = first == null || !first.isShowing() ? null : first.findViewById(id("tv_agree", "id"));
        if (agree != null) agree.performClick();
        // Polls up to 200 times with 50 ms sleeps, about 10 s, for the config. Unlike await it
        // does not fail on timeout, so a late config shows up as a failure further on.
        for (int i = 0; i < 200 && !SdkConfigManager.configReady; i++) {
            idle();
            Thread.sleep(50);
        }
        // Reset after init so that each test's own init starts uninitialised, with one-key
        // allowed, no forced token failure and the agreement unchecked.
        OneKeyLoginHelper.isInit = false;
        OneKeyLoginHelper.phoneAuthHelper = null;
        OneKeyLoginHelper.oneKeyAvailable = true;
        PhoneNumberAuthHelper.failCode = null;
        MMKVUtils.setCheckAgreeAgreement(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each of up to 200 passes runs posted main-looper work and then sleeps 50 ms, giving
     * background threads time. On timeout the error lists everything heard.
     */
    private void await(String what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (heard.contains(what)) return;
            Thread.sleep(50);
        }
        throw new AssertionError(heard + " lacks " + what);
    }

    private static String latestDialogTag() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives a tag only for a CustomDialog that is still showing. A dismissed page therefore
        // reads as null, not as its old tag.
        return d instanceof CustomDialog && d.isShowing() ? ((CustomDialog) d).tag : null;
    }

    /**
     * Idles after init and again after login so their posted work has run. It then returns
     * whichever dialog was shown last, which is the one-key page when one-key works.
     */
    private static Dialog initAndOpenPage(OneKeyLoginHelper helper) {
        OneKeyLoginHelper.init();
        idle();
        helper.login(5000);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void initChecksTheEnvironmentThenPrefetches() {
        // configured by the config answer's login_type
        assertTrue(Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY"));
        OneKeyLoginHelper.isOneKeySdkWork = true;
        OneKeyLoginHelper.init();
        idle();
        assertTrue(OneKeyLoginHelper.isInit);
        // only a successful prefetch, started by the environment check's 600024, clears it
        assertFalse(OneKeyLoginHelper.getOneKeyStatus());
    }

    @Test
    public void theCarriersTokenLogsInAsOneKey() throws InterruptedException {
        Dialog page = initAndOpenPage(new OneKeyLoginHelper());
        // android.R.id.checkbox is the agreement box on the one-key page. Clicking it stores the
        // agreement in MMKV.
        page.findViewById(android.R.id.checkbox).performClick();
        assertTrue(MMKVUtils.isCheckAgreeAgreemen());
        Thread.sleep(600); // past ClickUtils' repeat guard, which a token success also passes
        page.findViewById(android.R.id.button1).performClick();
        // The carrier token leads to a LOGIN_ONEKEY login, which is reported to the listener and
        // saved as the user info. The page then closes.
        await("login LOGIN_ONEKEY");
        assertEquals("LOGIN_ONEKEY", MMKVUtils.getUserInfo().type);
        assertFalse(page.isShowing());
    }

    @Test
    public void withoutOneKeyOrWithAFailedTokenThePhoneDialogOpens() {
        // With only LOGIN_USER listed, one-key is out, so no auth helper is created and login
        // falls back to the phone dialog. The finally puts the configured list back into both
        // fields.
        List<String> configured = Constants.LOGIN_TYPE_LIST1;
        Constants.LOGIN_TYPE_LIST1 = Constants.LOGIN_TYPE_LIST2 = Arrays.asList("LOGIN_USER");
        try {
            initAndOpenPage(new OneKeyLoginHelper());
            assertNull(OneKeyLoginHelper.phoneAuthHelper);
            assertEquals(PhoneLoginDialog.class.getName(), latestDialogTag());
        } finally {
            Constants.LOGIN_TYPE_LIST1 = Constants.LOGIN_TYPE_LIST2 = configured;
        }
        // Dismissed so that the second round's latestDialogTag reflects only the new dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // A failCode makes the token request fail. The helper then shows a toast, marks one-key
        // unavailable and falls back to the phone dialog.
        PhoneNumberAuthHelper.failCode = "600011";
        initAndOpenPage(new OneKeyLoginHelper());
        assertEquals("获取token失败", ShadowToast.getTextOfLatestToast());
        assertFalse(OneKeyLoginHelper.oneKeyAvailable);
        assertEquals(PhoneLoginDialog.class.getName(), latestDialogTag());
    }

    @Test
    public void eachLoginTypeOfTheListWaitsForTheAgreement() {
        OneKeyLoginHelper helper = new OneKeyLoginHelper();
        Dialog page = initAndOpenPage(helper);
        // The page lists these four types in this order, so positions 0 to 3 below mean phone,
        // account, visitor and more.
        assertEquals(Arrays.asList("LOGIN_PHONE", "LOGIN_USER", "LOGIN_VISITOR", "LOGIN_MORE"), helper.loginTypeList);
        // Before the agreement is checked, a tap only shows the read-agreement toast and leaves
        // the page open.
        tap(helper.loginTypeAdapter, 0);
        assertEquals(activity.getString(id("aw_read_agree_agreement", "string")), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isShowing());

        page.findViewById(android.R.id.checkbox).performClick();
        String[] opens = {PhoneLoginDialog.class.getName(), AccountLoginDialog.class.getName(), null, MoreLoginTypeDialog.class.getName()};
        // Position 2, the visitor, is skipped here. It opens no dialog and has its own test.
        for (int i : new int[]{0, 1, 3}) {
            tap(helper.loginTypeAdapter, i);
            assertEquals(opens[i], latestDialogTag());
            assertFalse(page.isShowing());
        }
        // WeChat (not installed here) says so and opens no other dialog
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Called directly because LOGIN_WEIXIN is not among the listed rows. The number of shown
        // dialogs must stay the same.
        helper.onLoginTypeSelected(activity, "LOGIN_WEIXIN");
        idle();
        assertEquals(activity.getString(id("aw_wechat_not_installed", "string")), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aVisitorLogsInWithThisDevice() throws InterruptedException {
        // A fixed ANDROID_ID gives the visitor login a known device.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        OneKeyLoginHelper helper = new OneKeyLoginHelper();
        Dialog page = initAndOpenPage(helper);
        page.findViewById(android.R.id.checkbox).performClick();
        Thread.sleep(600); // past ClickUtils' repeat guard
        // Position 2 is LOGIN_VISITOR in the list checked in the agreement test.
        tap(helper.loginTypeAdapter, 2);
        await("login LOGIN_VISITOR");
        assertEquals("LOGIN_VISITOR", MMKVUtils.getUserInfo().type);
    }

    private int id(String name, String type) {
        // Resolves a resource by name and type in the activity's package. getIdentifier gives 0
        // when there is no such resource.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * Builds a row on a fresh FrameLayout parent, binds it to the given position and clicks it, as
     * a tap on that list row would. It then idles so the click's posted work runs.
     */
    private void tap(LoginTypeAdapter adapter, int position) {
        LoginTypeAdapter.LoginTypeItem item = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(item, position);
        item.itemView.performClick();
        idle();
    }
}
