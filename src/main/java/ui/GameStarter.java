package ui;

import app.ad.SessionManager;

/**
 * Starts the game's sign-in once the SDK has been started for a game, as AwSDK.startLogin does:
 * the login is marked as asked for, and SessionManager.onReady signs in when the SDK has finished
 * initialising (a signed-in player is not signed in again).
 */
public class GameStarter {

    public static void start() {
        SessionManager.configLoaded = true;
        SessionManager.onReady();
    }
}
