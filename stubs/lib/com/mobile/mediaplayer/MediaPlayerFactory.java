// Stand-in for the camera vendor's mediaplayer SDK: makes a player for a live, playback or file URI.
package com.mobile.mediaplayer;

import android.net.Uri;

import com.mobile.exception.MediaPlayerException;

public class MediaPlayerFactory {
	public static MediaPlayer createMediaPlayer(Uri uri) throws MediaPlayerException {
		return new MediaPlayer(uri);
	}
}
