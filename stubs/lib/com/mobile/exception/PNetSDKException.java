// Stand-in for the camera vendor's SDK exceptions: platform network SDK error (platform stream).
package com.mobile.exception;

public class PNetSDKException extends Exception {
	public PNetSDKException(String message) {
		super(message);
	}
}
