// Stand-in for the camera vendor's SDK exceptions: device network SDK error (hik:// device stream).
package com.mobile.exception;

public class DNetSDKException extends Exception {
	public DNetSDKException(String message) {
		super(message);
	}
}
