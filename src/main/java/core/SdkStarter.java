package core;

import app.net.NetInit;

/**
 * Starts the SDK's services for the game: the network layer every request goes through.
 */
public class SdkStarter {

    public static void start() {
        NetInit.initNetwork();
    }
}
