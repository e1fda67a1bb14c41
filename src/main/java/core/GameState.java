package core;

import app.net.ApiConfig;

import com.beldano.sdk.Constants;

/**
 * The game the SDK was started for: appId is its app id once SdkEntry.startSdk has resolved it
 * (empty before), and the SDK's URLs and agreement pages are built for it.
 */
public class GameState {

    public static volatile String appId = "";

    /**
     * Runs after APP_ID and IS_SWITCH_IP are resolved, before anything asks the server.
     */
    public static void init() {
        ApiConfig.initUrls();
        appId = Constants.APP_ID;
    }
}
