/*
 * Draws a spinner arc and animates it by scheduling itself as a Runnable through the drawable's
 * callback. start queues the first frame, each run advances the angle and queues the next frame
 * while running is set, and stop clears the flag and removes any pending frame. Frames advance
 * only while the drawable has a callback, such as a view it is set on. The stroke width is worked
 * out from the current bounds at every draw.
 */
package com.beldano.sdk.ui.view.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The loading spinner: a three-quarter ring in one colour that turns once a second while started.
 */
public class ProgressDrawable extends Drawable implements Animatable, Runnable {

    /**
     * Gives about 60 frames a second. Each frame turns the arc by 360 * 16 / 1000 = 5.76 degrees,
     * so 1000 ms makes a full turn.
     */
    private static final long FRAME_DELAY = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private boolean running;
    private float angle;

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A tenth of the shorter side, but at least 2 px; for example, 48 x 48 bounds give a 4.8
        // px stroke.
        float stroke = Math.max(2f, Math.min(bounds.width(), bounds.height()) / 10f);
        paint.setStrokeWidth(stroke);
        ring.set(bounds);
        // The stroke is centred on the arc's path, so insetting by the full width keeps the line
        // and its round caps inside the bounds.
        ring.inset(stroke, stroke);
        // Sweeps 270 degrees from the current angle without joining the centre, which leaves a
        // quarter of the ring open.
        canvas.drawArc(ring, angle, 270, false, paint);
    }

    @Override
    public void run() {
        angle = (angle + 360f * FRAME_DELAY / 1000) % 360;
        invalidateSelf();
        // Reschedules only while running is set, so once stop has cleared the flag, the frame that
        // is running does not queue another.
        if (running) scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
    }

    @Override
    public void start() {
        // Returns early so that repeated calls to start do not queue another frame.
        if (running) return;
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
