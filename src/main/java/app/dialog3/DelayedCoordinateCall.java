package app.dialog3;

/**
 * Holds the downloaded size, total size and speed in MB so owner.publishProgress can be posted as
 * a Runnable and run later with these exact values.
 */
public final class DelayedCoordinateCall implements Runnable {
    public final AppUpdater owner;
    public final double downloadMB;
    public final double totalMB;
    public final double speedMB;

    public DelayedCoordinateCall(AppUpdater owner, double downloadMB, double totalMB, double speedMB) {
        this.owner = owner;
        this.downloadMB = downloadMB;
        this.totalMB = totalMB;
        this.speedMB = speedMB;
    }

    @Override
    public final void run() {
        owner.publishProgress(downloadMB, totalMB, speedMB);
    }
}
