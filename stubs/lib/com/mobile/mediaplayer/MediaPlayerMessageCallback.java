// Stand-in for the camera vendor's mediaplayer SDK: player messages (see MediaPlayer for the codes).
package com.mobile.mediaplayer;

public interface MediaPlayerMessageCallback {
	void onMessageCallback(int message, int arg1, int arg2);
}
