/*
 * Shows a popup on the SDK's current activity whose retry button closes it and starts the channel
 * sign-in again. The back key is consumed, so retry is the only way out.
 */
package app.dialog3;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.channel.huawei.HuaweiChannelBridge;
import app.channel.huawei.HuaweiSdkImpl;
import app.dialog.CustomDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ResourceUtil;

public class RegainLoginDialog {

    public final Activity activity;
    public CustomDialog dialog;

    public RegainLoginDialog() {
        activity = AwSDK.mActivity;
    }

    public void show() {
        dismissDialog();

        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_regain_login", getClass().getName());
        builder.setWidthDp(320);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_regain"), this::onRegainClick);
        dialog = builder.create();
        dialog.show();
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void onRegainClick(View v) {
        dismissDialog();
        // The signedIn flag is cleared before the channel bridge's signIn() is called, so the new
        // attempt starts from a signed-out state.
        HuaweiSdkImpl.signedIn = false;
        HuaweiChannelBridge.signIn();
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
