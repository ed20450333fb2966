// Stand-in for RxTool UI (com.vondear.rxui): an animated loading drawable. While running it redraws
// about every 16 ms with the phase (0 to 1) of a 1.2 s cycle.
package com.vondear.rxui.view.progressing.sprite;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public abstract class Sprite extends Drawable implements Animatable, Runnable {

    private static final long CYCLE_MS = 1200;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;

    protected Sprite() {
        paint.setColor(0xFF0288CE);
    }

    /** Draws the animation at phase (0 to 1) inside the square of side size centred in bounds. */
    protected abstract void draw(Canvas canvas, Rect bounds, float size, float phase);

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float phase = (SystemClock.uptimeMillis() % CYCLE_MS) / (float) CYCLE_MS;
        draw(canvas, b, Math.min(b.width(), b.height()), phase);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            run();
        }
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
    public void run() {
        if (running) {
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }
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
