package com.mobile.testDemo;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short raw sound (the capture sound) once.
 */
public class AudioPlayUtil {

	public static void playAudioFile(Context context, int rawId) {
		MediaPlayer player = MediaPlayer.create(context, rawId);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
