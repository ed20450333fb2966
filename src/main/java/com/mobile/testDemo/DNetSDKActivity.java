package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import net.quamebex.androidglzn.R;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;

/**
 * Creates a NetSDK engine from a fixed hik URI and registers itself for the engine's data and
 * message callbacks. Both callbacks currently ignore what they receive.
 */
public class DNetSDKActivity extends Activity implements DataAndMessageCallback{
	private static final String TAG = null;
	private Uri mUri;
	private NetSDKEngine mNetSDKEngine;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dnet_sdk);
		
		initPNetSDK();
	}

	private void initPNetSDK() {
		String url="hik://203.0.113.10:8000/live/main/ch01"
				+ "?userId=1"
				+ "&channelNo=0"
				+ "&streamType=1";
		mUri = Uri.parse(url);
		// A null Uri returns early, so the factory is never called and mNetSDKEngine stays null.
		if (mUri == null) {
			Log.e(TAG, "Uri is null!");
			return;
		}
		mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(mUri);
		mNetSDKEngine.setDataAndMessageListener(this);
		
	}

	@Override
	public void onDataCallback(int dataType, byte[] data, int dataLength) {
		
	}

	@Override
	public void onMessageCallback(int messageType, int exception, byte[] data) {
		
	}
}
