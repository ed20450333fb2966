package net.norbenix.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 点击反馈动画.
 */
public class AnimationUtil {

    /**
     * The view shrinks a little and springs back (the button "flashes" once when clicked).
     */
    public static void aniZoomIn(View v) {
        ScaleAnimation anim = new ScaleAnimation(1f, 0.85f, 1f, 0.85f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(100);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }
}
