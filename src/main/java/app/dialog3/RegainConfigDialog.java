/*
 * Shows a popup for retrying the SDK config request. Each tap on retry calls
 * SdkConfigManager.requestSdkConfig with true and a callback, and the popup closes when that
 * callback finishes. showRegainConfig posts the building through MainLooper, and the popup uses
 * AwSDK.mActivity.
 */
package app.dialog3;

import android.view.KeyEvent;
import android.view.View;

import app.ad.SdkConfigManager;
import app.dialog.ApiResponse;
import app.dialog.CustomDialog;
import app.dialog.ResponseCallback;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class RegainConfigDialog {

    public CustomDialog dialog;

    public static void showRegainConfig() {
        MainLooper.getInstance().post(() -> new RegainConfigDialog().showDialog());
    }

    public final void showDialog() {
        dismissDialog();

        CustomDialog.Builder builder = new CustomDialog.Builder(AwSDK.mActivity, "aw_dialog_regain_sdk_config", getClass().getName());
        builder.setWidthDp(320);
        builder.setClickListener(ResourceUtil.getId(AwSDK.mActivity, "tv_regain"), this::onRegainClick);
        dialog = builder.create();
        dialog.show();
        // The back key is consumed, so the popup stays until a request finishes.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void onRegainClick(View v) {
        loadConfig();
    }

    public final void loadConfig() {
        // Both onFinish overloads go to onConfigLoaded, so either form of completion closes the
        // popup. Each tap sends a new request.
        SdkConfigManager.requestSdkConfig(true, new ResponseCallback() {

            @Override
            public void onFinish(ApiResponse response) {
                onConfigLoaded();
            }

            @Override
            public void onFinish(Object result) {
                onConfigLoaded();
            }

            public void onConfigLoaded() {
                dismissDialog();
            }
        });
    }

    /**
     * The dialog field is set only in showDialog; before that it is null and this call does
     * nothing.
     */
    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
