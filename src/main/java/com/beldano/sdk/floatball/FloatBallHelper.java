package com.beldano.sdk.floatball;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.dialog3.AgreementDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.view.DockingView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * The SDK's float ball on the game's layout (AwSDK.parentLayout), shown when the config turns it
 * on (float_ball.is_float 1). A tap opens the page of the config's menu link.
 */
public class FloatBallHelper {

    private static final FloatBallHelper INSTANCE = new FloatBallHelper();

    /**
     * Set while the game has hidden the ball; showFloatBall clears it first.
     */
    public static volatile boolean isGameClose;

    /**
     * The ranking page opened from the full-screen picture.
     */
    public static volatile String RANKING_URL = "";

    public DockingView floatBall;

    public static FloatBallHelper get() {
        return INSTANCE;
    }

    /**
     * Builds the ball on the SDK's current activity once; nothing is built without a config that
     * turns it on.
     */
    public void init() {
        Activity activity = AwSDK.mActivity;
        ViewGroup parent = AwSDK.parentLayout;
        if (floatBall != null || ContextUtil.isDestroy(activity) || parent == null) return;
        SdkConfigBean.DataBean config = MMKVUtils.getSdkConfig();
        if (config == null || config.float_ball == null || config.float_ball.is_float != 1) return;

        int size = DensityUtil.dp2px(48);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        lp.topMargin = DensityUtil.dp2px(100);
        floatBall = new DockingView(activity);
        floatBall.setOnClickListener(v -> {
            MMKVUtils.saveEventData(Constants.EventKey.APP_CLICK_FLOAT_BALL);
            String url = getUrl(config.menu, true);
            if (!url.isEmpty()) showWebDialog(url);
        });
        floatBall.setVisibility(isGameClose ? View.GONE : View.VISIBLE);
        parent.addView(floatBall, lp);
    }

    public void showFloatBall() {
        if (isGameClose) return;
        if (floatBall == null) init();
        if (floatBall != null) floatBall.setVisibility(View.VISIBLE);
    }

    public void hideFloatBall() {
        if (floatBall != null) floatBall.setVisibility(View.GONE);
    }

    /**
     * Takes the ball off its layout, as when the activity ends.
     */
    public void finishFloatBall() {
        DockingView ball = floatBall;
        floatBall = null;
        if (ball != null && ball.getParent() instanceof ViewGroup) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
    }

    /**
     * The ball's place (leftMargin, topMargin), or null while there is no ball.
     */
    public ViewGroup.MarginLayoutParams getLayoutParams() {
        return floatBall == null ? null : (ViewGroup.MarginLayoutParams) floatBall.getLayoutParams();
    }

    /**
     * The url of the config's link with this key, or "" when there is none (with a toast when
     * hint is set).
     */
    public static String getUrl(String key, boolean hint) {
        if (key != null && Constants.LINK_DATA_LIST != null) {
            for (SdkConfigBean.DataBean.LinkBean link : Constants.LINK_DATA_LIST) {
                if (link != null && key.equals(link.key) && link.url != null) return link.url;
            }
        }
        if (hint) ToastUtil.toast(ResourceUtil.getString("aw_url_empty"));
        return "";
    }

    /**
     * Opens the page in the SDK's web dialog on the current activity.
     */
    public void showWebDialog(String url) {
        AgreementDialog.showAgreement(AwSDK.mActivity, url);
    }
}
