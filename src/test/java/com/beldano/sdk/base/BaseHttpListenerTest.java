package com.beldano.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import app.dialog.ApiResponse;
import app.net.NetTestSupport;
import app.net.http.ApiError;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpListenerTest {

    private final int[] logoutType = {-1};

    @Before
    public void setUp() {
        Activity activity = NetTestSupport.startSdk(null);
        NetTestSupport.agreeAndWaitForConfig(activity);
        AwSDK.mLoginListener = new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
            }

            @Override
            public void onLogout(int type) {
                logoutType[0] = type;
            }
        };
    }

    @After
    public void tearDown() {
        Constants.IS_TD = false;
    }

    @Test
    public void code411ShowsTheMessageInADialog() {
        new BaseHttpListener<ApiResponse>().onFail(new ApiError(411, "请先完成实名认证"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先完成实名认证", shadowOf(dialog).getMessage().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void code401EndsTheSessionExceptOnTheTdChannel() {
        Constants.IS_TD = true;
        new BaseHttpListener<ApiResponse>().onFail(new ApiError(401, "登录已失效"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, logoutType[0]);

        Constants.IS_TD = false;
        new BaseHttpListener<ApiResponse>().onFail(new ApiError(401, "登录已失效"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, logoutType[0]);
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void type1ShowsTheDefaultHint() {
        new BaseHttpListener<ApiResponse>().onFail(new ApiError(1, "Unable to resolve host"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResourceUtil.getString("aw_net_fail_hint"), ShadowToast.getTextOfLatestToast());
    }
}
