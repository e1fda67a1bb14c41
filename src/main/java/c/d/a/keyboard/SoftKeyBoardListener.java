/*
 * Turns changes in the height of the activity window's visible area into callbacks. The
 * constructor hooks checkKeyboard onto every global layout pass of the decor view. previousHeight
 * holds the last accepted height, and 0 means nothing has been measured yet. A shrink of more than
 * 200 pixels only moves that baseline. A growth of more than 200 pixels calls onHideBarRequested
 * with the difference. Changes of 200 or less are ignored and leave the baseline as it was.
 */
package c.d.a.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import aw.sdk.HideBarCallback;

public class SoftKeyBoardListener {

    public final View decorView;
    public int previousHeight;

    public OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener extends HideBarCallback {
    }

    public final void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public SoftKeyBoardListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboard);
    }

    private void checkKeyboard() {
        final Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        final int height = r.height();
        if (previousHeight == 0) {
            previousHeight = height;
            return;
        }
        if (previousHeight == height) return;

        // Example: with a baseline of 1800, a measured 1100 is a drop of 700, so the baseline
        // becomes 1100 and no callback runs. A later 1800 is a growth of 700, so
        // onHideBarRequested(700) fires and the baseline returns to 1800.
        if (previousHeight - height > 200) {
            previousHeight = height;
            return;
        }

        if (height - previousHeight > 200) {
            if (null != listener)
                listener.onHideBarRequested(height - previousHeight);
            previousHeight = height;
        }
    }

    /**
     * The caller does not need to keep the instance, because the layout listener's method
     * reference holds on to it.
     */
    public static void attach(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).setListener(listener);
    }
}
