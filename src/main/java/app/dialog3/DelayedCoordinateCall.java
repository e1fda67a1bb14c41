package app.dialog3;

/**
 * Holds three fixed coordinates so owner.publishProgress can be posted as a Runnable and run later
 * with these exact values.
 */
public final class DelayedCoordinateCall implements Runnable {
    public final AppUpdater owner;
    public final double xValue;
    public final double yValue;
    public final double zValue;

    public DelayedCoordinateCall(AppUpdater owner, double xValue, double yValue, double zValue) {
        this.owner = owner;
        this.xValue = xValue;
        this.yValue = yValue;
        this.zValue = zValue;
    }

    @Override
    public final void run() {
        owner.publishProgress(xValue, yValue, zValue);
    }
}
