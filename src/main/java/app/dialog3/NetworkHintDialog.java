/*
 * Shows a network-error popup whose retry button closes it only when Kits.isNetConnected reports a
 * connection. The dialog field is static and shared by all instances, so show() will not open a
 * second popup while one is showing. dismiss() closes that shared popup through INSTANCE.
 */
package app.dialog3;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.dialog.CustomDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class NetworkHintDialog {

    /**
     * One shared instance for dismiss(). Each show() builds a new one, so its activity is the
     * SDK's current AwSDK.mActivity.
     */
    public final static NetworkHintDialog INSTANCE = new NetworkHintDialog();
    public final Activity activity;
    public volatile static CustomDialog dialog;

    public NetworkHintDialog() {
        activity = AwSDK.mActivity;
    }

    public static void show() {
        new NetworkHintDialog().showDialog();
    }

    public static void dismiss() {
        INSTANCE.dismissDialog();
    }

    public final void showDialog() {
        // A dialog that exists but is no longer showing is replaced by a new one.
        if (dialog != null && dialog.isShowing()) return;

        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_network_hint", getClass().getName());
        builder.setWidthDp(320);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_regain"), this::onRegainClick);
        dialog = builder.create();
        dialog.show();
        // The back key is consumed, so only a successful retry closes the popup.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void onRegainClick(View v) {
        if (ClickUtils.isFastClick()) return;

        // The check uses the activity captured when this instance was made. While still offline, a
        // toast is shown and the popup stays.
        if (!Kits.isNetConnected(activity)) {
            ToastUtil.toast("网络异常，请切换网络重试");
        } else {
            dismissDialog();
        }
    }

    public void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
