/*
 * Keyboard-change listener bound to one activity that forwards each hide-bar request, with its
 * height difference, to AwSdkManager.hideSystemBars.
 */
package aw.sdk;

import android.app.Activity;

import c.d.a.keyboard.SoftKeyBoardListener;

public final class VisitorLoginHelper implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    public final Activity activity;

    public VisitorLoginHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHideBarRequested(int heightDifference) {
        AwSdkManager.hideSystemBars(activity, heightDifference);
    }
}
