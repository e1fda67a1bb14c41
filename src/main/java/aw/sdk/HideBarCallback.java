package aw.sdk;

/**
 * Told by SoftKeyBoardListener when the visible window grows back (the soft keyboard closed), so
 * the system bars can be hidden again.
 */
public interface HideBarCallback {
    void onHideBarRequested(int heightDifference);
}
