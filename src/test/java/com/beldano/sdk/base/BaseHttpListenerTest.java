/*
 * Checks how BaseHttpListener.onFail reports an ApiError once the SDK is started and its config
 * loaded. An error with code 411 shows the server's message in an AlertDialog and no toast. An
 * error built with 1 shows the aw_net_fail_hint string as a toast.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import app.dialog.ApiResponse;
import app.net.NetTestSupport;
import app.net.http.ApiError;

import com.beldano.sdk.util.ResourceUtil;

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

    @Before
    public void setUp() {
        Activity activity = NetTestSupport.startSdk(null);
        NetTestSupport.agreeAndWaitForConfig(activity);
    }

    @Test
    public void code411ShowsTheMessageInADialog() {
        new BaseHttpListener<ApiResponse>().onFail(new ApiError(411, "请先完成实名认证"));
        // The dialog is posted to the main looper, so the looper is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先完成实名认证", shadowOf(dialog).getMessage().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void type1ShowsTheDefaultHint() {
        new BaseHttpListener<ApiResponse>().onFail(new ApiError(1, "Unable to resolve host"));
        shadowOf(Looper.getMainLooper()).idle();
        // The hint from resources replaces the error's own text.
        assertEquals(ResourceUtil.getString("aw_net_fail_hint"), ShadowToast.getTextOfLatestToast());
    }
}
