package com.beldano.sdk.util;

import android.app.Activity;

import com.beldano.sdk.ui.view.progress.TranslucentLoadingDialog;

/**
 * The one loading dialog shown while a request runs. show and close are posted to the main
 * looper, so they keep their order from any thread.
 */
public class ProgressDialogUtil {

    private static final ProgressDialogUtil INSTANCE = new ProgressDialogUtil();

    private TranslucentLoadingDialog dialog;

    /**
     * Told when the user cancels the loading dialog (back key).
     */
    public interface DismissListener {
        void dismiss();
    }

    public static ProgressDialogUtil getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    /**
     * Replaces a dialog that is still showing; a null or empty message hides the tip line.
     */
    public void show(Activity activity, String message) {
        MainLooper.getInstance().post(() -> {
            dismissDialog();
            if (ContextUtil.isDestroy(activity)) return;
            TranslucentLoadingDialog loading = new TranslucentLoadingDialog(activity);
            loading.setText(message);
            loading.setCanceledOnTouchOutside(false);
            loading.setDismissListener(() -> {
                if (dialog == loading) dialog = null;
            });
            dialog = loading;
            loading.show();
        });
    }

    public void close() {
        MainLooper.getInstance().post(this::dismissDialog);
    }

    private void dismissDialog() {
        TranslucentLoadingDialog loading = dialog;
        dialog = null;
        if (loading == null || !loading.isShowing()) return;
        loading.stop();
        loading.dismiss();
    }
}
