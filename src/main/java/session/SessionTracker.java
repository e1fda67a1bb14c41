package session;

import app.dialog2.DialogManager;

/**
 * Follows the game's session on its activity for the SDK's dialogs: they are hidden while the game
 * is paused, shown again when it has the focus back, and closed when the activity ends.
 */
public class SessionTracker {

    public static void pause() {
        DialogManager.hideAll();
    }

    public static void resume() {
        DialogManager.showAll();
    }

    public static void stop() {
        DialogManager.clearAll();
    }
}
