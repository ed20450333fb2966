// Stand-in for the camera vendor's SDK exceptions: player error (call not allowed in the player's state).
package com.mobile.exception;

public class PlayerException extends Exception {
	public PlayerException(String message) {
		super(message);
	}
}
