// Stand-in for the camera vendor's netSDK: makes a stream engine for a URI.
package com.mobile.netSDK;

import android.net.Uri;

public class NetSDKEngineFactory {
	public static NetSDKEngine createNetSDKEngine(Uri uri) {
		return new NetSDKEngine(uri);
	}
}
