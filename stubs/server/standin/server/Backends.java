/*
 * Stand-in for the SDK's backend (the publisher's HTTPS services and the game's socket server): starts both
 * stand-ins of this folder on this machine, once per JVM. Used by the tests and by stubs/run.
 */
package standin.server;

public final class Backends {
    private static boolean started;

    private Backends() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        HttpBackend.start();
        SocketBackend.start();
        started = true;
    }
}
