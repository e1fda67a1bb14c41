/*
 * Drives the SDK's full-screen picture page, its web pay page and the float ball under
 * Robolectric, checking what each page shows and where its buttons and clicks lead. Pages are
 * built from intents with Robolectric's activity builder. Timed behaviour is checked by moving the
 * main looper's simulated clock with idleFor rather than by sleeping. The ranking link and the
 * float ball read static fields on AwSDK and FloatBallHelper, so those tests set the game
 * activity, application, layout and config before acting.
 */
package com.beldano.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;


import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.MMKVUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The SDK's own pages, started from an intent, and the float ball on the game's layout. */
@RunWith(RobolectricTestRunner.class)
public class SdkPagesTest {

    /**
     * Runs only the main-looper tasks already due; the simulated clock does not move, so timed
     * steps such as the countdown wait for idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolves a view id by its resource name in the activity's package; getIdentifier gives 0 for
     * a name it cannot find, and findViewById then returns null.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /**
     * Gives the page a real image to load: a 4×4 PNG written to a temporary file and returned as a
     * file: URI.
     */
    private static String pictureUrl() throws Exception {
        File png = File.createTempFile("splash", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.toURI().toString();
    }

    private static FullScreenActivity fullScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra(FullScreenActivity.extraTagKey, pictureUrl());
        // setup takes the page through create, start and resume, so the countdown is already
        // running when the test gets the page.
        return Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
    }

    @Test
    public void fullScreenShowsThePictureAndCountsFiveSecondsDown() throws Exception {
        FullScreenActivity page = fullScreen();
        idle();
        ImageView picture = page.findViewById(id(page, "iv_splash"));
        // The picture arrives asynchronously, so this polls up to 100 times with 50 ms of real
        // sleep, about 5 s in all, idling the looper each round so a posted result is applied.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(picture.getDrawable());
        TextView skip = page.findViewById(id(page, "tv_skip"));
        // Worked timing: the label reads 4 once the page is up, reads 1 after three more simulated
        // seconds, and the page is finishing at the fourth.
        assertEquals("跳过 4", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("跳过 1", skip.getText().toString());
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSecondFullScreenCountsFromFiveAgain() throws Exception {
        // The first page is left counting for 2 s, so a countdown shared between pages would show
        // up as a lower number on the second page.
        fullScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FullScreenActivity second = fullScreen();
        TextView skip = second.findViewById(id(second, "tv_skip"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds after its own start the second page reads 1, as a fresh page does, and
        // five seconds later it has reached 0 and is finishing.
        assertEquals("跳过 1", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("跳过 0", skip.getText().toString());
        assertTrue(second.isFinishing());
    }

    @Test
    public void fullScreenSkipCloses() throws Exception {
        FullScreenActivity page = fullScreen();
        page.findViewById(id(page, "tv_skip")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void fullScreenPictureOpensTheRankingPage() throws Exception {
        // Opening the ranking page reads AwSDK's static activity and application and
        // FloatBallHelper.RANKING_URL, so all three are set before the click.
        AwSDK.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        AwSDK.mApplication = RuntimeEnvironment.getApplication();
        FloatBallHelper.RANKING_URL = "https://sdk.aw.test/page/rank";
        FullScreenActivity page = fullScreen();
        page.findViewById(id(page, "iv_splash")).performClick();
        idle();
        // Tapping the picture both finishes the splash page and shows a dialog whose web view has
        // loaded the ranking address.
        assertTrue(page.isFinishing());
        Dialog web = ShadowDialog.getLatestDialog();
        WebView view = web.findViewById(id(page, "webView"));
        assertEquals(FloatBallHelper.RANKING_URL, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void webPayLoadsItsUrlAndGoesBackRefreshesAndCloses() {
        String url = "https://sdk.aw.test/page/pay?order=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPayActivity.class).putExtra("url", url);
        ActivityController<WebPayActivity> controller = Robolectric.buildActivity(WebPayActivity.class, intent).setup();
        WebPayActivity page = controller.get();
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        // newIntent hands the running page a new url extra, and the check below shows that the
        // same web view loads it.
        controller.newIntent(new Intent().putExtra("url", url + "&step=2"));
        assertEquals(url + "&step=2", shadowOf(page.webView).getLastLoadedUrl());
        assertNotNull(shadowOf(page.webView).getJavascriptInterface("awsdk"));
        // The page has set this result code by itself, before any button is pressed.
        assertEquals(66636, shadowOf(page).getResultCode());
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "收银台");
        assertEquals("收银台", page.titleText.getText().toString());

        page.findViewById(id(page, "refresh_view")).performClick();
        idle();
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        // With history available, the return button goes back once and leaves the page open; close
        // then finishes it.
        shadowOf(page.webView).setCanGoBack(true);
        page.findViewById(id(page, "return_view")).performClick();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(id(page, "close_view")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void floatBallFollowsTheConfigShowsHidesAndOpensItsLink() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AwSDK.mActivity = game;
        AwSDK.mApplication = RuntimeEnvironment.getApplication();
        AwSDK.parentLayout = (android.view.ViewGroup) game.getWindow().getDecorView();
        // MMKV must be initialized before saveSdkConfig below can store anything.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // FloatBallHelper.get() returns one shared instance, so any ball left by an earlier test
        // is removed first.
        FloatBallHelper.get().finishFloatBall();
        SdkConfigBean.DataBean config = new SdkConfigBean.DataBean();
        config.float_ball = new SdkConfigBean.DataBean.FloatBallBean();
        config.float_ball.is_float = 1;
        // menu names the link key that the ball opens; it matches the single link added below, so
        // a click loads that link's url.
        config.menu = "services";
        SdkConfigBean.DataBean.LinkBean link = new SdkConfigBean.DataBean.LinkBean();
        link.key = "services";
        link.url = "https://sdk.aw.test/page/services";
        config.link = new ArrayList<>();
        config.link.add(link);
        MMKVUtils.saveSdkConfig(config);
        // The link list is read from Constants as well as from the saved config, so both are
        // filled.
        Constants.LINK_DATA_LIST = config.link;

        AwSDK.getInstance().showFloatBall();
        idle();
        View ball = FloatBallHelper.get().floatBall;
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The ball sits on AwSDK.parentLayout, which is the game's decor view.
        assertEquals(game.getWindow().getDecorView(), ball.getParent());
        AwSDK.getInstance().hintFloatBall();
        idle();
        assertEquals(View.GONE, ball.getVisibility());
        // Hiding also raises FloatBallHelper.isGameClose.
        assertTrue(FloatBallHelper.isGameClose);
        AwSDK.getInstance().showFloatBall();
        idle();
        ball.performClick();
        idle();
        assertEquals(link.url, shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(id(game, "webView"))).getLastLoadedUrl());

        // A key that is not in the link list opens nothing and only shows a toast.
        AwSDK.getInstance().showWebViewDialog("no_such_link");
        idle();
        assertEquals("链接为空，无法打开", ShadowToast.getTextOfLatestToast());
        // Removing the ball detaches it from the game's layout and drops its layout params.
        FloatBallHelper.get().finishFloatBall();
        assertNull(FloatBallHelper.get().getLayoutParams());
        assertNull(ball.getParent());
    }
}
