package net.norbenix.util;

import android.content.Context;

/**
 * 单位转换工具.
 */
public class DensityUtils {

    /**
     * dp 转 px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
