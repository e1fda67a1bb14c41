package popup;

import android.app.Activity;
import android.widget.TextView;

import app.dialog.CustomDialog;

import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import java.util.ArrayList;

/**
 * The game's custom popup on its activity: the lines of one show() appear one after another in one
 * dialog, each for the given milliseconds, and the dialog closes after the last. A new show()
 * replaces a popup still running.
 */
public class PopupManager {

    public static volatile boolean initialized;
    public static Activity activity;
    public static CustomDialog dialog;

    public static void init(Activity act) {
        activity = act;
        initialized = true;
    }

    public static void show(ArrayList<String> list, int millis) {
        if (Kits.Empty.check(list)) return;
        MainLooper.getInstance().post(() -> {
            dismiss();
            if (ContextUtil.isDestroy(activity)) return;
            CustomDialog popup = new CustomDialog.Builder(activity, "aw_dialog_popup", PopupManager.class.getName()).create();
            dialog = popup;
            popup.show();
            showLine(popup, list, 0, millis);
        });
    }

    private static void showLine(CustomDialog popup, ArrayList<String> list, int index, int millis) {
        if (popup != dialog) return;
        if (index >= list.size()) {
            dismiss();
            return;
        }
        TextView tvMsg = popup.contentView.findViewById(ResourceUtil.getId(activity, "tv_popup_msg"));
        tvMsg.setText(list.get(index));
        MainLooper.getInstance().postDelayed(() -> showLine(popup, list, index + 1, millis), millis);
    }

    public static void dismiss() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
