package com.mobile.testDemo;

import android.content.Context;

/**
 * Screen size helper.
 */
public class ScreenInfoUtil {

	/** Width of the screen in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
