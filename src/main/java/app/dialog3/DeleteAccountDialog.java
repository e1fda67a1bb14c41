/*
 * Shows the delete-account confirmation popup on the SDK's current activity and wires its two
 * buttons: one closes the popup, the other requests account log-off. Each show() first dismisses
 * any popup this instance already holds, so one instance keeps at most one open.
 */
package app.dialog3;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.dialog.CustomDialog;
import app.net.SdkApi;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Confirmation step for deleting the account. The delete button calls SdkApi.accountLogOff and
 * does not close the dialog itself. The back button closes it.
 */
public class DeleteAccountDialog {

    public CustomDialog dialog;

    public void show() {
        Activity activity = AwSDK.mActivity;

        dismissDialog();

        int dialogWidth;
        // Width is in dp: 340 in landscape, 320 in portrait.
        if (Constants.IS_LANDSCAPE) {
            dialogWidth = 340;
        } else {
            dialogWidth = 320;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_delete_account_confirm_dialog", getClass().getName());
        builder.setWidthDp(dialogWidth);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_back"), this::onBackClick);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_delete"), v -> SdkApi.accountLogOff());
        dialog = builder.create();
        dialog.show();
        // Returning true for KEYCODE_BACK consumes the hardware back key, so only the on-screen
        // buttons react here.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void onBackClick(View v) {
        dismissDialog();
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
