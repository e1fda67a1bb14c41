/*
 * Keeps a process-wide list of open custom dialogs and lets callers add, remove, dismiss, hide and
 * re-show them. Each method only posts its work to the main looper, so `synchronized` guards just
 * the posting, while the list changes run later, in post order, on the main thread. Adding a
 * dialog whose tag matches a listed one first dismisses and drops the first match, so one tag is
 * not listed twice through `addDialog`. `hideAll` flags each dialog hidden, and the next
 * `addDialog` for a flagged dialog only clears the flag instead of listing it again.
 */
package app.dialog2;

import app.dialog.CustomDialog;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.CopyOnWriteArrayList;

public class DialogManager {
    /**
     * A copy-on-write list lets the loops below remove entries while iterating, because each loop
     * walks a snapshot taken when it starts.
     */
    public static final CopyOnWriteArrayList<CustomDialog> dialogs = new CopyOnWriteArrayList<>();

    public synchronized static CopyOnWriteArrayList<CustomDialog> getDialogs() {
        return dialogs;
    }

    public synchronized static void addDialog(CustomDialog dialog,String dialogId) {
        MainLooper.getInstance().post(() -> {
            // A dialog flagged by `hideAll` is already in the list, so this call only resets the
            // flag and leaves the list unchanged.
            if (dialog.isHidden){
                LogTool.v("aw_dialog", "dialog.isHint："+dialog.isHidden);
                dialog.isHidden = false;
                return;
            }

            if (!Kits.Empty.check(dialogs)){
                for (CustomDialog customDialog : dialogs) {
                    String targetTag = customDialog.tag;
                    if (targetTag.equals(dialogId)) {
                        LogTool.v("aw_dialog", "关闭之前弹出重复的："+targetTag);
                        // The older dialog with the same tag is flagged and taken out of the list
                        // here directly, before it is dismissed; only the first match is handled
                        // because of the break.
                        customDialog.skipTagRemoval = true;
                        dialogs.remove(customDialog);
                        customDialog.dismiss();
                        break;
                    }
                }
            }

            LogTool.v("aw_dialog", "addDialog ："+dialogId);
            dialogs.add(dialog);
        });
    }

    public synchronized static void removeDialog(String dialogId) {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogs)){
                for (CustomDialog customDialog : dialogs) {
                    String targetTag = customDialog.tag;
                    // There is no break and no dismiss here: every entry with this tag is dropped
                    // from the list, but the dialogs themselves stay on screen.
                    if (targetTag.equals(dialogId)) {
                        LogTool.v("aw_dialog", "deleteDialog:"+dialogId);

                        dialogs.remove(customDialog);
                    }
                }
            }

        });
    }

    public synchronized static void clearAll() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogs)){
                for (CustomDialog customDialog : dialogs) {
                    LogTool.v("aw_dialog", "clearAllDialog:"+customDialog.tag);
                    dialogs.remove(customDialog);
                    customDialog.dismiss();
                }
            }
        });
    }

    public synchronized static void hideAll() {
        // Without the window-focus flag, nothing is posted and no dialog is hidden or flagged.
        if (!Constants.IS_WINDOW_FOCUS_CHANGED){
            LogTool.e("没调用onWindowFocusChanged");
            return;
        }
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogs)){
                for (CustomDialog customDialog : dialogs) {
                    LogTool.v("aw_dialog", "hintAllDialog:"+customDialog.tag);

                    customDialog.isHidden = true;
                    customDialog.hide();
                }
            }
        });
    }

    public synchronized static void showAll() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogs)){
                for (CustomDialog customDialog : dialogs) {
                    LogTool.v("aw_dialog", "showAllDialog:"+customDialog.tag);
                    // Only dialogs still flagged hidden are shown; the flag itself is not cleared
                    // in this method.
                    if (customDialog.isHidden){
                        customDialog.show();
                    }
                }
            }
        });
    }
}
