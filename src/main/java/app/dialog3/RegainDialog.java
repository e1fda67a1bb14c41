/*
 * Shows a dialog offering to repeat the version check. The retry button closes it, shows a
 * progress dialog and calls SdkApi.checkVersion again. The cancel button closes it and continues
 * through NoticeDialog.onGameLoaded. The back key is swallowed, so one of the two buttons must be
 * pressed.
 */
package app.dialog3;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.dialog.CustomDialog;
import app.net.SdkApi;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

public class RegainDialog {
    /**
     * The activity is captured once, when the object is created.
     */
    public final Activity activity = AwSDK.mActivity;
    public CustomDialog dialog;

    public void showDialog() {
        // Closes any dialog this instance already shows before building a new one.
        dismissDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_regain_version_check", getClass().getName());
        builder.setWidthDp(320);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_regain"), this::onRegainClick);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_cancel"), this::onCancelClick);
        dialog = builder.create();
        dialog.show();
        //这个对话框禁止返回
        dialog.setOnKeyListener((dialog, keyCode, event) -> (keyCode == KeyEvent.KEYCODE_BACK));
    }

    private void onRegainClick(View v) {
        dismissDialog();
        // The progress dialog stays up while checkVersion() runs again.
        ProgressDialogUtil.getInstance().show(activity);
        SdkApi.checkVersion();
    }

    private void onCancelClick(View v) {
        dismissDialog();
        // Cancelling skips the retry and continues as if loading had finished.
        NoticeDialog.onGameLoaded();
    }

    public final void dismissDialog() {
        // dialog stays set after dismiss, so a second call just dismisses it again.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
