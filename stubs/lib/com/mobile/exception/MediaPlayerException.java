// Stand-in for the camera vendor's SDK exceptions: media player SDK error (bad source, file or state of a recording).
package com.mobile.exception;

public class MediaPlayerException extends Exception {
	public MediaPlayerException(String message) {
		super(message);
	}
}
