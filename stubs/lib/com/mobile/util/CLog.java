// Stand-in for the camera vendor's SDK log helper: writes to android.util.Log.
package com.mobile.util;

import android.util.Log;

public class CLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
