/*
 * Asks the user to confirm switching account. Confirm calls SdkApi.logout and closes the dialog,
 * and cancel only closes it. show() builds and shows a fresh instance inside a task posted through
 * MainLooper, not directly on the caller's call stack.
 */
package app.dialog3;

import android.app.Activity;
import android.view.View;

import app.dialog.CustomDialog;
import app.net.SdkApi;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class SwitchAccountDialog {
    public final Activity activity = AwSDK.mActivity;
    public CustomDialog dialog;

    public static void show() {
        MainLooper.getInstance().post(() -> {
            new SwitchAccountDialog().showDialog();
        });
    }

    public final void showDialog() {
        dismissDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_switch_account", getClass().getName());
        builder.setWidthDp(320);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_cancel"), this::onCancelClick);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_confirm"), this::onConfirmClick);
        dialog = builder.create();
        dialog.show();
    }

    private void onCancelClick(View v) {
        dismissDialog();
    }

    private void onConfirmClick(View v) {
        // Logout is started before the dialog is closed.
        SdkApi.logout();
        dismissDialog();
    }

    public final void dismissDialog() {
        // Safe before showDialog has run, since dialog starts as null.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
