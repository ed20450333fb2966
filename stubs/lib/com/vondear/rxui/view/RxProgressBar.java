// Stand-in for RxTool UI (com.vondear.rxui): a download progress bar. It keeps the progress
// (0-100), whether loading is stopped and whether it has finished, and draws them as a filled bar
// with a text.
package com.vondear.rxui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RxProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private boolean stop;
    private boolean finish;

    public RxProgressBar(Context context) {
        this(context, null);
    }

    public RxProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public float getProgress() {
        return progress;
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(float progress) {
        if (!stop && !finish) {
            this.progress = Math.max(0, Math.min(100, progress));
            invalidate();
        }
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
        invalidate();
    }

    public boolean isFinish() {
        return finish;
    }

    public void finishLoad() {
        finish = true;
        progress = 100;
        invalidate();
    }

    public void reset() {
        progress = 0;
        stop = false;
        finish = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        int color = stop ? 0xFF999999 : 0xFF0288CE;
        rect.set(1, 1, getWidth() - 1, getHeight() - 1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setStyle(Paint.Style.FILL);
        rect.right = 1 + (getWidth() - 2) * progress / 100f;
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setTextSize(getHeight() * 0.45f);
        paint.setColor(progress > 50 ? 0xFFFFFFFF : color);
        String text = finish ? "下载完成" : stop ? "已暂停" : "下载中 " + (int) progress + "%";
        canvas.drawText(text, getWidth() / 2f, r - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
