// Stand-in for RxTool UI (com.vondear.rxui): makes the loading animation of a Style.
package com.vondear.rxui.view.progressing;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vondear.rxui.view.progressing.sprite.Sprite;

public class SpriteFactory {

    private SpriteFactory() {
    }

    public static Sprite create(final Style style) {
        return new Sprite() {
            @Override
            protected void draw(Canvas canvas, Rect b, float size, float phase) {
                float cx = b.exactCenterX();
                float cy = b.exactCenterY();
                float r = size / 2;
                int alpha = paint.getAlpha();
                switch (style) {
                    case ROTATING_PLANE:
                        canvas.save();
                        canvas.rotate(phase * 360, cx, cy);
                        canvas.drawRect(cx - r * 0.6f, cy - r * 0.6f, cx + r * 0.6f, cy + r * 0.6f, paint);
                        canvas.restore();
                        break;
                    case DOUBLE_BOUNCE:
                        paint.setAlpha(alpha / 2);
                        canvas.drawCircle(cx, cy, r * wave(phase, 0), paint);
                        canvas.drawCircle(cx, cy, r * wave(phase, 0.5f), paint);
                        break;
                    case WAVE:
                        for (int i = 0; i < 5; i++) {
                            float h = r * (0.4f + 0.6f * wave(phase, i * 0.1f));
                            float x = cx - r + i * r * 0.4f;
                            canvas.drawRect(x, cy - h, x + r * 0.3f, cy + h, paint);
                        }
                        break;
                    case PULSE:
                        paint.setAlpha((int) (alpha * (1 - phase)));
                        canvas.drawCircle(cx, cy, r * phase, paint);
                        break;
                    case THREE_BOUNCE:
                        for (int i = 0; i < 3; i++) {
                            canvas.drawCircle(cx + (i - 1) * r * 0.7f, cy, r * 0.3f * wave(phase, i * 0.16f), paint);
                        }
                        break;
                    default:
                        // CIRCLE grows, FADING_CIRCLE fades, each of 12 dots in turn around the ring
                        for (int i = 0; i < 12; i++) {
                            float t = phase - i / 12f;
                            t = 1 - (t - (float) Math.floor(t));
                            double a = Math.PI * 2 * i / 12;
                            float x = cx + (float) Math.sin(a) * r * 0.85f;
                            float y = cy - (float) Math.cos(a) * r * 0.85f;
                            if (style == Style.CIRCLE) {
                                canvas.drawCircle(x, y, r * 0.15f * t, paint);
                            } else {
                                paint.setAlpha((int) (alpha * t));
                                canvas.drawCircle(x, y, r * 0.15f, paint);
                            }
                        }
                }
                paint.setAlpha(alpha);
            }
        };
    }

    /** |sin| of the phase shifted by delay: 0 to 1 and back over one cycle. */
    private static float wave(float phase, float delay) {
        float t = phase - delay;
        t -= (float) Math.floor(t);
        return (float) Math.abs(Math.sin(Math.PI * t));
    }
}
