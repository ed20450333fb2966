package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.quamebex.androidglzn.R;

/**
 * Menu activity whose clicks open the live, VOD or file player activity or the PNetSDK or DNetSDK
 * test activity, one new activity per click.
 */
public class DemosActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demos);
	}

	@Override
	public void onClick(View v) {
		// There is no default case, so clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.live_player:
			goToLive();
			break;
		case R.id.vod_player:
			goToVodPlayer();
			break;
		case R.id.file_player:
			goToFilePlayer();
			break;
		case R.id.pnet_sdk:
			startActivity(new Intent(this, PNetSDKActivity.class));
			break;
		case R.id.dnet_sdk:
			startActivity(new Intent(this, DNetSDKActivity.class));
			break;
		}
	}

	
	/**
	 * 直播
	 */
	private void goToLive() {
		Intent intent = new Intent(DemosActivity.this, LivePlayerActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 回放
	 */
	private void goToVodPlayer() {
		Intent intent = new Intent(DemosActivity.this, VodPlayerActivity.class);
		startActivity(intent);
	}
	
	private void goToFilePlayer() {
		Intent intent = new Intent(DemosActivity.this, FilePlayerActivity.class);
		startActivity(intent);
	}
}
