/*
 * Shows emergency monitoring shortcuts, where each public method taking a View, the signature a
 * layout onClick attribute needs, opens one screen. Most of them pass a web address in the "link"
 * extra and a title in "theme" to WebBrowserActivity. highRealtime sends the same two extras to
 * TrafficMapActivity, and monitor starts MonitorMapActivity with no extras.
 */
package net.quamebex.androidglzn.activity.pub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.quamebex.android.activity.pub.WebBrowserActivity;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.map.MonitorMapActivity;
import net.quamebex.androidglzn.activity.map.TrafficMapActivity;

public class MoreFuncActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_func);
		// The top bar title is set in code rather than in the layout.
		TextView tv = (TextView) findViewById(R.id.tv_top_bar);
		tv.setText("应急监测");

	}

	/**
	 * The "link" and "theme" keys carry the page address and its title; the other web shortcuts
	 * use the same two keys.
	 */
	public void weather(View view) {
		Intent intent = new Intent(MoreFuncActivity.this,
				WebBrowserActivity.class);
		// 福建气象网
		intent.putExtra("link", "http://www.fjqxfw.com:8090/?cityid=350100");
		intent.putExtra("theme", "天气监测");
		startActivity(intent);
	}

	public void typhoon(View view) {
		Intent intent = new Intent(MoreFuncActivity.this,
				WebBrowserActivity.class);
		// 台风路径
		intent.putExtra("link","https://tf.istrongcloud.com/release/index-fj.html?from=timeline&isappinstalled=0#route&abc=1989");
		intent.putExtra("theme", "台风路径");
		startActivity(intent);
	}

	public void pm(View view) {
		Intent intent = new Intent(MoreFuncActivity.this,
				WebBrowserActivity.class);

		// 福州环境
		intent.putExtra("link", "http://m.46644.com/aqi/index.php?city=52");
		intent.putExtra("theme", "环境监测");
		startActivity(intent);
	}

	public void highInfo(View view) {
		Intent intent = new Intent(MoreFuncActivity.this,
				WebBrowserActivity.class);
		// 福州高速交通资讯
		intent.putExtra(
				"link",
				"http://appserver.fjgsgl.cn/NewFJGSWechatAPIServer/index.php/userautoserver/showinfowechatcity?tab=1&cityid=350100");
		intent.putExtra("theme", "高速交通资讯");
		startActivity(intent);
	}

	/**
	 * Unlike the web shortcuts, this one opens TrafficMapActivity, which still receives the "link"
	 * and "theme" extras.
	 */
	public void highRealtime(View view) {
		Intent intent = new Intent(MoreFuncActivity.this,
				TrafficMapActivity.class);
		// 福州实时路况
		intent.putExtra("link",
				"http://http://map.baidu.com/fwmap/zt/traffic/?city=fuzhou");
		intent.putExtra("theme", "城市实时路况");
		startActivity(intent);
	}

	/**
	 * Opens the monitoring map screen with no extras.
	 */
	public void monitor(View view) {
		Intent intent = new Intent(MoreFuncActivity.this,
				MonitorMapActivity.class);
		// 视频监控
		startActivity(intent);
	}

}
