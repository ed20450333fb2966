package net.quamebex.androidglzn.activity.monitor;

import android.os.Environment;

import java.io.File;

/**
 * Folders on external storage for live-video captures and recordings, created when first asked.
 */
public class UtilFilePath {
	private static final String ROOT = "androidglzn";

	public static File getPictureDirPath() {
		return getDir("Picture");
	}

	public static File getVideoDirPath() {
		return getDir("Video");
	}

	private static File getDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), ROOT + File.separator + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
