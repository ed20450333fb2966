/*
 * Checks a server-hosted version file and, when its version code is higher than the installed one,
 * offers an update in a dialog. getVersionInfo fetches and parses the file on a new thread, stores
 * the result in updateInfo, and posts one Message whose what code selects the outcome. handler2
 * receives that message on the thread that built this object and either shows a toast or calls
 * newDialog. newDialog reads updateInfo, so it runs only after a successful parse, and its confirm
 * button passes the APK URL to UpdateService.
 */
package net.quamebex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.quamebex.android.bean.xmlparser.XmlParser;
import net.quamebex.androidglzn.R;
import net.norbenix.service.UpdateService;
import net.norbenix.util.AppInfoUtil;
import net.norbenix.util.HttpInfo;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.xmlparser.UpdateInfo;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用升级工具类
 */
public class AppUpdateUtil {
	/**
	 * Filled by the worker thread in getVersionInfo and read later by newDialog and its button
	 * listeners on the handler's thread.
	 */
	private UpdateInfo updateInfo;/* 版本信息 */
	/**
	 * When true, declining the dialog finishes the host, so the context passed in must then be an
	 * Activity.
	 */
	private boolean isForced;/* 是否强制更新 */
	private Context mContext;
	/**
	 * Message codes sent from the worker thread to handler2; an outcome that sets none leaves what
	 * at 0, which the handler ignores.
	 */
	protected static final int SHOW_UPDATA_DIALOG = 8;
	protected static final int SERVER_URL_ERROR = 9;
	protected static final int NETWORK_ERROR = 10;
	protected static final int XML_PARSE_ERROR = 11;
	protected static final int SERVER_ERROR = 12;
	protected static final int LOAD_MAIN = 7;


	public AppUpdateUtil(Context context, boolean isForced) {
		this.mContext = context;
		this.isForced = isForced;
	}

	/**
	 * 获取更新信息
	 */
	public void getVersionInfo(final int type) {

		// A separate thread does the network work because blocking calls such as getResponseCode
		// must not run on the UI thread.
		new Thread() {

			public void run() {

				Message msg = Message.obtain();
				HttpURLConnection conn = null;
				try {
					// The URL is the configured host, then /app/, then the version file name; only
					// a 200 response is parsed, and any other status becomes SERVER_ERROR.
					String path = "http://"
							+ HttpInfo.getInstance().getIp().trim() + "/app/";
					URL url = new URL(path + HttpUtil.getVersionXML());
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					int code = conn.getResponseCode();
					if (code == 200) {
						InputStream is = conn.getInputStream();
						try {
							updateInfo = XmlParser.getUpdateInfo(is);
						} finally {
							is.close();
						}
						AppInfoUtil appInfo = new AppInfoUtil();
						String version = appInfo.getAppversion(mContext);
						// Both codes are compared as integers, e.g. server 12 against installed 11
						// gives SHOW_UPDATA_DIALOG, while equal or lower goes to the else branch.
						if (Integer.parseInt(updateInfo
								.getVersionCode()) > Integer
								.parseInt(version)) {
							msg.what = SHOW_UPDATA_DIALOG;
						} else {
							// Only type 1 reports the up-to-date case; for other types what stays
							// 0 and the user sees nothing.
							if (type == 1) {
								msg.what = LOAD_MAIN;
							}
						}
					} else {
						msg.what = SERVER_ERROR;
					}
				} catch (MalformedURLException e) {
					msg.what = SERVER_URL_ERROR;
					Log.e(getClass().getName(), e.getMessage() == null ? e
							.toString() : e.getMessage());
				} catch (Resources.NotFoundException e) {
					msg.what = SERVER_URL_ERROR;
					Log.e(getClass().getName(), e.getMessage() == null ? e
							.toString() : e.getMessage());
				} catch (IOException e) {
					msg.what = NETWORK_ERROR;
					Log.e(getClass().getName(), e.getMessage() == null ? e
							.toString() : e.getMessage());
				} catch (XmlPullParserException e) {
					msg.what = XML_PARSE_ERROR;
					Log.e(getClass().getName(), e.getMessage() == null ? e
							.toString() : e.getMessage());
				} finally {
					// The finally block disconnects and sends the message however the try block
					// exits, so handler2 gets exactly one message per call.
					if (conn != null) {
						conn.disconnect();
					}
					handler2.sendMessage(msg);
				}

				super.run();
		}

	}.start();

	}

	/**
	 * Built during construction, so it binds to the Looper of the constructing thread; the object
	 * must be created on a thread with a Looper, normally the main thread, for toasts and dialogs
	 * to work.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_MAIN:// 版本无更新
				// Duration 1 equals Toast.LENGTH_LONG.
				toast("已经是最新版本", 1);
				break;
			case NETWORK_ERROR:// 网络异常
				toast("请检查网络是否可用", Toast.LENGTH_SHORT);
				break;
			case SERVER_ERROR:// 服务器错误
				toast("请检查网络是否可用", Toast.LENGTH_SHORT);
				break;
			case SERVER_URL_ERROR:// 服务器地址异常
				toast("请检查网络是否可用", Toast.LENGTH_SHORT);
				break;
			case XML_PARSE_ERROR:
				toast("请检查网络是否可用", Toast.LENGTH_SHORT);
				break;
			case SHOW_UPDATA_DIALOG:
				newDialog();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Uses the application context so the toast does not depend on the activity window.
	 */
	protected void toast(String message, int time) {
		Toast.makeText(mContext.getApplicationContext(), message, time).show();
	}

	/**
	 * 新弹框
	 */
	private void newDialog() {
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_update_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(mContext).create();
		// Non-cancelable, so back presses and outside taps cannot close it; only the two buttons
		// do.
		dialog.setCancelable(false);
		dialog.show();
		// The content view is set after show so the custom layout replaces the one AlertDialog
		// installs when it is first shown.
		dialog.getWindow().setContentView(layout);
		TextView time = (TextView) layout.findViewById(R.id.tv_time);
		time.setText("发布时间：" + updateInfo.getUpdateTime());
		TextView newVersion = (TextView) layout.findViewById(R.id.tv_title);
		newVersion.setText("发现新版本：" + updateInfo.getVersionName());
		TextView size = (TextView) layout.findViewById(R.id.tv_size);
		size.setText("大小：" + updateInfo.getApksize());
		TextView text = (TextView) layout.findViewById(R.id.tv_update_des);
		text.setText(updateInfo.getDescription());
		Button neg = (Button) layout.findViewById(R.id.btn_neg);
		neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Finishing the host only when forced makes declining end the screen; the cast
				// requires an Activity context.
				if (isForced) {
					((Activity) mContext).finish();
				}
			}
		});
		Button pos = (Button) layout.findViewById(R.id.btn_pos);
		pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without an APK URL the button does nothing and the dialog stays open.
				if (updateInfo.getApkurl() != null) {
					// Resets UpdateService's shared cancel flag before starting the service,
					// passing the download URL as the url extra.
					UpdateService.isCancel = false;
					Intent intent = new Intent(mContext,
							UpdateService.class);// 启动下载服务
					intent.putExtra("url", updateInfo.getApkurl());
					mContext.startService(intent);
					dialog.dismiss();
				}
			}
		});
	}
}
