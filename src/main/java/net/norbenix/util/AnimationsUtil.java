package net.norbenix.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 控制栏显示/隐藏动画: the top bar slides in from and out to the top, the bottom bar from and to
 * the bottom.
 */
public class AnimationsUtil {
    private static final long DURATION = 300;

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(DURATION);
        return anim;
    }

    public static Animation bottomVisible() {
        return slide(1f, 0f);
    }

    public static Animation topVisible() {
        return slide(-1f, 0f);
    }

    public static Animation bottomHidden() {
        return slide(0f, 1f);
    }

    public static Animation topHidden() {
        return slide(0f, -1f);
    }
}
