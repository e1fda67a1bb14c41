package ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.MainLooper;

/**
 * Shows a server message to the player in a plain dialog with one button, on the main thread.
 */
public class DialogHelper {

    public static void showMessage(String message) {
        MainLooper.getInstance().post(() -> {
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) return;
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        });
    }
}
