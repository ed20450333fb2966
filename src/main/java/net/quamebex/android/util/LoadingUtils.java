/*
 * Keeps at most one Loading dialog in a static field. Each show method first dismisses the current
 * dialog, then creates and shows a new one with a fixed or given message. hideProgress dismisses
 * and clears it, and does nothing when none is shown.
 */
package net.quamebex.android.util;

import android.content.Context;

public class LoadingUtils {
    private static Loading loading;

    public static void showLoadProgress(Context context) {
        hideProgress();
        loading = new Loading(context, "加载中...");
        loading.show();
    }

    public static void showSubmitProgress(Context context) {
        hideProgress();
        loading = new Loading(context, "提交中...");
        loading.show();
    }

    public static void showProgress(Context context, String msg) {
        hideProgress();
        loading = new Loading(context, msg);
        loading.show();
    }

    public static void hideProgress() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
