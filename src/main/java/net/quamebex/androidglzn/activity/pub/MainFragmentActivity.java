/*
 * Hosts the main screen: a bottom bar of four tab buttons that swap fragments in one container,
 * plus click handlers that open the app's feature screens. Each tab switch goes through
 * initFrament, which opens a transaction in the shared tran field, hides every known fragment
 * through hideFragment, and then adds or shows the chosen one, so fragments stay alive instead of
 * being rebuilt. getVersionInfo fetches and parses version XML on a worker thread and posts one
 * Message to handler2. handler2 runs on the main thread and shows either a toast or the upgrade
 * dialog built from the updateInfo field. Event reports started by eventAdd come back through
 * onActivityResult and are passed on to the home fragment.
 */
package net.quamebex.androidglzn.activity.pub;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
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

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.contact.CommandSysActivity;
import net.quamebex.androidglzn.activity.event.EmergencyActivity;
import net.quamebex.androidglzn.activity.event.EventAddActivity;
import net.quamebex.androidglzn.activity.inform.InformListActivity;
import net.quamebex.androidglzn.activity.inform.PreWarnListActivity;
import net.quamebex.androidglzn.activity.map.ResourceMapActivity;
import net.quamebex.androidglzn.fragment.main.HomeFragment;
import net.norbenix.service.UpdateService;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.AppInfoUtil;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.xmlparser.UpdateInfo;
import net.norbenix.util.xmlparser.XmlParser;
import net.norbenix.view.TextDrawable;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 主界面Fragment，不重新加载主界面
 */
public class MainFragmentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Serves as both the request code for the event report screen and the result code that screen
	 * must return; onActivityResult forwards only when both equal 1.
	 */
	public static final int ADD_EVENT = 1;// 上报

	/**
	 * restartBotton resets all four buttons, and onClick then highlights the selected one.
	 */
	private TextDrawable tdHome, tdInspect, tdTask, tdUser;// 各个tab的按钮
	private Intent intent;// 切换需要的intent
	private AlertDialog dialogPress;// 下载进度条对话框
	/**
	 * Fragments held in R.id.fl_main; a null entry has not been created yet and is skipped by
	 * hideFragment.
	 */
	private Fragment home, inspect, task, feedback;// 底部tab
	/**
	 * Opened by initFrament and filled by hideFragment, so it must be begun before hideFragment
	 * runs; it is committed once per switch.
	 */
	private FragmentTransaction tran;

	/**
	 * 当启动一个Activity时，系统会首先在主线程中调用onCreate()回调函数，所以，在onCreate()中一句setContentView载入UI
	 * 布局，响应用户交互的回调函数都在主线程中，可用于在子线程中更新UI (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_activity);
		// Built once with a placeholder progress message; its confirm button only dismisses it.
		dialogPress = new AlertDialog.Builder(this).setTitle("正在下载apk文件")
				.setMessage("下载进度:0/0")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		// 底部
		tdHome = (TextDrawable) findViewById(R.id.td_home);
		tdInspect = (TextDrawable) findViewById(R.id.td_inspect);
		tdTask = (TextDrawable) findViewById(R.id.td_task);
		tdUser = (TextDrawable) findViewById(R.id.td_user);

		tdHome.setOnClickListener(this);
		tdInspect.setOnClickListener(this);
		tdUser.setOnClickListener(this);
		tdTask.setOnClickListener(this);

		// Fragments restored by the system after recreation are reused instead of added again.
		home = getFragmentManager().findFragmentByTag("home");
		task = getFragmentManager().findFragmentByTag("task");
		// Index 1 adds nothing, so this call only commits a transaction that hides any restored
		// fragments before index 0 shows or adds home.
		initFrament(1);// 先切换到第二个标签栏
		initFrament(0);// 默认选中第一个标签栏
	}

	/*
	 * 上报
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both codes must equal ADD_EVENT; home was set in onCreate, so it is non-null by the time
		// a result arrives.
		if (requestCode == ADD_EVENT && resultCode == ADD_EVENT) {
			// 更新本地数据
			home.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fragment管理控制
	 * 
	 * @param i
	 */
	private void initFrament(int i) {
		// A fresh transaction is needed for each call because a committed transaction cannot be
		// committed again.
		tran = this.getFragmentManager().beginTransaction();
		hideFragment();

		// Index 0 is home and 2 is task; indices 1 and 3 add nothing, so the container is left
		// with every known fragment hidden. For example, the first call with 2 creates a plain
		// Fragment tagged "task", and later calls only show it.
		switch (i) {
		case 0:
			// Null means home was neither created here nor restored by tag in onCreate; the tag
			// lets a recreated activity find it again.
			if (home == null) {
				home = new HomeFragment();
				tran.add(R.id.fl_main, home, "home");
			} else {
				tran.show(home);
			}
			break;
		case 1:
			break;
		case 2:
			if (task == null) {
				task = new Fragment();
				tran.add(R.id.fl_main, task, "task");
			} else {
				tran.show(task);
			}
			break;
		case 3:

			break;
		}
		// The hide and show steps take effect together when the commit runs on the main thread.
		tran.commit();
	}

	/**
	 * 隐藏碎片布局
	 */
	private void hideFragment() {
		if (home != null) {
			tran.hide(home);
		}
		if (inspect != null) {
			tran.hide(inspect);
		}
		if (task != null) {
			tran.hide(task);
		}
		if (feedback != null) {
			tran.hide(feedback);
		}
	}

	/**
	 * 重置图标
	 */
	private void restartBotton() {

		tdHome.setDrawableTop(R.drawable.main_out);
		tdUser.setDrawableTop(R.drawable.main_fb);
		tdTask.setDrawableTop(R.drawable.main_handle);
		tdInspect.setDrawableTop(R.drawable.main_inspect);
		// #606060 is the unselected text colour; onClick then applies #3190e8 to the tapped tab.
		tdHome.setTextColor(Color.parseColor("#606060"));
		tdUser.setTextColor(Color.parseColor("#606060"));
		tdTask.setTextColor(Color.parseColor("#606060"));
		tdInspect.setTextColor(Color.parseColor("#606060"));
	}

	/**
	 * 底部按钮
	 */
	@Override
	public void onClick(View v) {
		// Resetting first leaves only the tapped tab highlighted. For example, tapping td_task
		// resets all four buttons, shows fragment 2, then sets main_handle_in.
		restartBotton();
		// 适宜于少量条件的判断，包括相等条件，范围条件等的过滤
		switch (v.getId()) {
		case R.id.td_home:
			initFrament(0);
			tdHome.setDrawableTop(R.drawable.main_in);
			tdHome.setTextColor(Color.parseColor("#3190e8"));
			break;
		case R.id.td_inspect:
			initFrament(1);
			tdInspect.setDrawableTop(R.drawable.main_inspect_in);
			tdInspect.setTextColor(Color.parseColor("#3190e8"));
			break;
		case R.id.td_task:
			initFrament(2);
			tdTask.setDrawableTop(R.drawable.main_handle_in);
			tdTask.setTextColor(Color.parseColor("#3190e8"));
			break;
		case R.id.td_user:
			initFrament(3);
			tdUser.setDrawableTop(R.drawable.main_fb_in);
			tdUser.setTextColor(Color.parseColor("#3190e8"));
			break;
		}
	}

	/**
	 * 应急广播
	 * 
	 * @param view
	 */
	public void instructions(View view) {
		AnimationUtil.aniZoomIn(view);
		Intent intent = new Intent();
		intent.setClass(this, InformListActivity.class);
		// The list screen receives type "002" here, while prewarn passes "0" to its own screen.
		intent.putExtra("type", "002");
		startActivity(intent);
	}

	/**
	 * 预警信息
	 * 
	 * @param view
	 */
	public void prewarn(View view) {
		AnimationUtil.aniZoomIn(view);
		Intent intent = new Intent();
		intent.setClass(this, PreWarnListActivity.class);
		intent.putExtra("type", "0");
		startActivity(intent);
	}

	/**
	 * 应急事件
	 * 
	 * @param view
	 */
	public void moreEvent(View view) {
		// Assigns the intent field rather than a local variable; main5 does the same.
		intent = new Intent(MainFragmentActivity.this, EmergencyActivity.class);
		startActivity(intent);
	}

	/**
	 * 应急地图
	 * 
	 * @param view
	 */
	public void main5(View view) {
		AnimationUtil.aniZoomIn(view);
		intent = new Intent(MainFragmentActivity.this, ResourceMapActivity.class);
		startActivity(intent);

	}

	/**
	 * 事件上报
	 * 
	 * @param view
	 */
	public void eventAdd(View view) {
		AnimationUtil.aniZoomIn(view);
		// The result arrives in onActivityResult under request code ADD_EVENT.
		startActivityForResult(new Intent(instance, EventAddActivity.class),
				ADD_EVENT);

	}

	/**
	 * 应急监测
	 * 
	 * @param view
	 */
	public void main10(View view) {
		AnimationUtil.aniZoomIn(view);
		Intent intent = new Intent();
		intent.setClass(this, MoreFuncActivity.class);
		startActivity(intent);
	}

	/**
	 * 应急部署
	 * 
	 * @param view
	 */
	public void deploy(View view) {
		AnimationUtil.aniZoomIn(view);
		// Shows only a short "under construction" message and opens no screen.
		toastShort("正在建设中");
	}

	/**
	 * 统一调度
	 * 
	 * @param view
	 */
	public void system(View view) {
		AnimationUtil.aniZoomIn(view);
		Intent intent = new Intent();
		intent.setClass(this, CommandSysActivity.class);
		startActivity(intent);
	}

	/**
	 * 后台回退
	 * 
	 * @param view
	 */
	public void back(View view) {
		// Starts a new MainFragmentActivity and then finishes instance, so the screen is rebuilt
		// with new fragments and the old one leaves the back stack.
		Intent intent = new Intent();
		intent.setClass(instance, MainFragmentActivity.class);
		startActivity(intent);
		instance.finish();
	}

	/*
	 * 更新子线程处理
	 */
	private UpdateInfo updateInfo;// 接收xml文件中解析出来的信息
	// 服务器错误，文件路径错误，xml解析错误等
	protected static final int LOAD_MAIN = 1;// 已经最新版本了
	/**
	 * Values for handler2's msg.what; a Message left at what 0 matches no case and is ignored.
	 */
	protected static final int SHOW_UPDATA_DIALOG = 2;// 发现新版本
	protected static final int SERVER_URL_ERROR = 3,NETWORK_ERROR = 4, XML_PARSE_ERROR = 5,SERVER_ERROR = 6;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, the main thread; that lets handleMessage touch views.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_MAIN:// 已是最新版本
				toast("已经是最新版本", Toast.LENGTH_LONG);
				break;
			case SHOW_UPDATA_DIALOG:// 显示升级的Dialog
				newDialog();
				break;
			case SERVER_URL_ERROR:// url错误
			case NETWORK_ERROR: // 无网络
			case XML_PARSE_ERROR:// xml解析错误
			case SERVER_ERROR:// 服务器错误
				// All four error codes share one toast asking the user to check the network.
				toast("请检查网络是否可用", Toast.LENGTH_SHORT);
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 获取版本信息的方法，用handler发消息的方式做到异步请求版本信息
	 */
	@Override
	public void getVersionInfo(final int isNoNewToast) {
		// Network I/O cannot run on the main thread, so it runs on a new thread and its result
		// returns only through handler2.
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				HttpURLConnection conn = null;
				try {
					URL url = new URL(HttpUtil.getPCURL()
							+ HttpUtil.getVersionXML());
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					// Only the connect phase is limited to 5000 ms; no read timeout is set here.
					conn.setConnectTimeout(5000);
					int code = conn.getResponseCode(); // 获取服务器返回响应码
					// Any status other than 200, such as 404, becomes SERVER_ERROR.
					if (code == 200) {
						InputStream inputstream = conn.getInputStream();
						try {
							// Written on this worker thread and read by newDialog on the main
							// thread; sending the message afterwards orders the write before the
							// read.
							updateInfo = XmlParser.getUpdateInfo(inputstream);
						} finally {
							inputstream.close();
						}
						// 根据返回的updateInfo进行检查更新的逻辑判断
						if (Integer.parseInt(updateInfo.getVersionCode()) > Integer
								.parseInt(new AppInfoUtil()
										.getAppversion(MainFragmentActivity.this))) {// 返回的服务器的版本号大于现在的版本
							msg.what = SHOW_UPDATA_DIALOG;
						} else {
							if (isNoNewToast == 1) {
								msg.what = LOAD_MAIN;// 提示已是最新版本
							}
						}

					} else { // 服务器连接不成功的话的提示
						msg.what = SERVER_ERROR;
					}
				} catch (MalformedURLException e) {// 文件路径错误
					msg.what = SERVER_URL_ERROR;
					Log.e(this.getClass().getName(), null == e.getMessage()
							? e.toString() : e.getMessage());
				} catch (Resources.NotFoundException e) {// 文件路径错误
					msg.what = SERVER_URL_ERROR;
					Log.e(this.getClass().getName(), null == e.getMessage()
							? e.toString() : e.getMessage());
				} catch (IOException e) {// 网络异常
					msg.what = NETWORK_ERROR;
					Log.e(this.getClass().getName(), null == e.getMessage()
							? e.toString() : e.getMessage());
				} catch (XmlPullParserException e) {// 解析xml出现异常
					msg.what = XML_PARSE_ERROR;
					Log.e(this.getClass().getName(), null == e.getMessage()
							? e.toString() : e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					// Sending from finally delivers one message per check to the main thread,
					// whether the check succeeded or failed.
					handler2.sendMessage(msg);
				}
				super.run();
			}
		}.start();
	};

	/**
	 * 升级提示对话框
	 */
	private void newDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.layout_update_dialog, null);
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would overwrite an earlier setContentView.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// 更新时间更新描述等
		// 填写相应的资料
		TextView time = (TextView) layout.findViewById(R.id.tv_time);
		// These fields come from updateInfo, which getVersionInfo set before it sent
		// SHOW_UPDATA_DIALOG.
		time.setText("发布时间：" + updateInfo.getUpdateTime());
		TextView title = (TextView) layout.findViewById(R.id.tv_title);
		title.setText("发现新版本：" + updateInfo.getVersionName());
		TextView tv_size = (TextView) layout.findViewById(R.id.tv_size);
		tv_size.setText("大小：" + updateInfo.getApksize());
		TextView des = (TextView) layout.findViewById(R.id.tv_update_des);
		des.setText(updateInfo.getDescription());
		// 控制点击事件
		((Button) layout.findViewById(R.id.btn_neg))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		((Button) layout.findViewById(R.id.btn_pos))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without an apk URL the button does nothing, and the dialog stays open.
						if (updateInfo.getApkurl() != null) {
							// Clears the service's static cancel flag before a new download
							// starts; the service gets the address from the "url" extra.
							UpdateService.isCancel = false;
							Intent intent = new Intent(
									MainFragmentActivity.this,
									UpdateService.class);// 利用服务进行下载
							// 通过intent把下载地址传给服务
							intent.putExtra("url", updateInfo.getApkurl());
							MainFragmentActivity.this.startService(intent);
							dialog.dismiss();
						}
					}
				});
	}

	/*
	 * 弹出提示
	 * 
	 * @param msgValue
	 * 
	 * @param length
	 */
	@Override
	protected void toast(String msgValue, int length) {
		// The toast uses the application context, so a toast still on screen does not hold this
		// activity.
		Toast.makeText(this.getApplicationContext(), msgValue, length).show();
	}

	// 销毁Activity
	@Override
	public void onDestroy() {
		// Dropping pending messages stops a late version-check result from opening a dialog or
		// toast on a destroyed activity.
		handler2.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
