// Stand-in for the camera vendor's netSDK: receives the packets and messages of a NetSDKEngine.
package com.mobile.netSDK;

public interface DataAndMessageCallback {
	void onDataCallback(int dataType, byte[] data, int dataLength);

	void onMessageCallback(int messageType, int error, byte[] data);
}
