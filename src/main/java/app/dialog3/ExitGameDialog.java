/*
 * Asks the player to confirm leaving the game. Cancel closes the popup and calls onCancel. Confirm
 * closes it, calls Kits.killProcessAndTask and then onSuccess. The listener may be null on either
 * path.
 */
package app.dialog3;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.dialog.CustomDialog;

import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

public class ExitGameDialog {

    public CustomDialog dialog;

    public void show(Activity activity, final ExitListener listener) {
        // A call that ClickUtils.isFastClick flags returns before any popup is built or dismissed.
        if (ClickUtils.isFastClick()) return;

        dismissDialog();

        CustomDialog.Builder builder = new CustomDialog.Builder(activity, "aw_dialog_exit_game", getClass().getName());
        builder.setWidthDp(320);
        builder.setClickListener(ResourceUtil.getId(activity, "tv_cancel"), v -> onCancelClick(listener, v));
        builder.setClickListener(ResourceUtil.getId(activity, "tv_confirm"), v -> onConfirmClick(listener, v));
        dialog = builder.create();
        dialog.show();
        // Consuming the back key leaves the two buttons as the only way to close the popup.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void onCancelClick(ExitListener listener, View v) {
        dismissDialog();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onConfirmClick(ExitListener listener, View v) {
        dismissDialog();
        // The process kill is requested before the listener is notified.
        Kits.killProcessAndTask();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
