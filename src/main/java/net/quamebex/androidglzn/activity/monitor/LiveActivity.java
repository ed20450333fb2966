/*
 * Shows a live camera stream in an activity that logs into a video platform, fetches camera and
 * device details, builds an RTSP address and hands it to LiveControl for playback on a
 * SurfaceView. Control flows from onCreate to a background login, whose result reaches MsgHandler
 * on the main thread. On success, initData starts the detail fetch and startBtnOnClick waits for
 * it before asking getPlayUrl for an address. Player status codes come back through
 * onMessageCallback into MyHandler. That handler stops playback on errors and resets the play
 * icon. The screen also offers snapshots, recording, audio, pan-tilt commands and a full-screen
 * landscape toggle.
 */
package net.quamebex.androidglzn.activity.monitor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hik.mcrsdk.rtsp.LiveInfo;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.ServerConfig;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.base.TempData;
import net.quamebex.android.util.AES;
import net.quamebex.android.util.SystemUtils;
import net.quamebex.androidglzn.R;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.AnimationsUtil;
import net.norbenix.util.DensityUtils;
import net.norbenix.util.ShareUtil;

/**
 * One object receives button clicks, stream-type changes, surface lifecycle events and player
 * status callbacks.
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SurfaceHolder.Callback, LiveCallBack {
	private final static String TAG = "LiveActivity";
	private SurfaceView mSurfaceView;

	//流类型
	private int mStreamType = -1;
	/**
	 * Shown while login or stream start is in progress. It is hidden on play success, on player or
	 * RTSP failure and on login failure.
	 */
	private ProgressBar mProgressBar;
	private Button mStartBtn;
	private Button mStopBtn;
	private Button mCaptureBtn;
	private Button mRecordBtn;
	private Button mAudioBtn;
	private RadioGroup mRadioGroup;

	/**
	 * Capability code looked up in mUserCap to decide whether the pan-tilt control area is shown.
	 */
	private static final int PTZ_CONTROL = 4;
	private RelativeLayout cloudCtrlArea;
	private Button startCtrlBtn, stopCtrlBtn;
	private List<Integer> mUserCap;
	private AlertDialog mDialog;

	private LiveControl mLiveControl;
	/**
	 * Built while the activity is constructed on the main thread, so status messages forwarded by
	 * sendMessageCase are handled on the main thread.
	 */
	private Handler mMessageHandler = new MyHandler();
	/**
	 * True only after startRecord succeeded; recordBtnOnClick and surfaceDestroyed use it to pair
	 * every startRecord with a stopRecord.
	 */
	private boolean mIsRecord;
	private boolean mIsAudioOpen = false;
	private long mStreamRate = 0;
	
	private TextView tvTitle1;
	private TextView tvTitle2;
	private RelativeLayout rlLandTop;
	private RelativeLayout rlTop;
	private RelativeLayout rlBottom;
	private RelativeLayout rlSurfaceViewLayout;
	RelativeLayout rlBg;
	ImageView ivZoom;
	private ImageView ivPlay;
	private Button	btnBj;

	/**
	 * Turns LiveControl status codes, carried in arg1, into log lines, toasts and playback stops.
	 * setIcon(true) after a fatal case makes the next tap on the play icon start the stream again.
	 */
	@SuppressLint("HandlerLeak")
	private final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case LiveControl.MSG_MEDIA_PLAYER_FAIL:
					Log.e("Amy", "开启播放库失败");
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if (mLiveControl != null) {
						mLiveControl.stop();
					}
					setIcon(true);
					break;
					
				case LiveControl.MSG_RTSP_FAIL:
					Log.e("Amy", "RTSP链接失败");
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if (mLiveControl != null) {
						mLiveControl.stop();
					}
					setIcon(true);
					error("该视频无法正常播放");
					break;
					
				// Code 10007 is treated like the other fatal cases: it shows a message, stops
				// playback and resets the icon.
				case 10007:
					Log.e("Amy", "获取OSD时间失败");
					error("获取OSD时间失败");
					if (mLiveControl != null) {
						mLiveControl.stop();
					}
					setIcon(true);
					break;
	
				case LiveControl.MSG_SD_CARD_UNUSABLE:
					Log.e("Amy", "SD卡不可用");
					error("SD卡不可用");
	
					if (mLiveControl != null) {
						mLiveControl.stop();
					}
					setIcon(true);
					break;
	
				case LiveControl.MSG_SD_CARD_FULL:
					Log.e("Amy", "SD卡空间不足");
					error("SD卡空间不足");
					if (mLiveControl != null) {
						mLiveControl.stop();
					}
					setIcon(true);
					break;
	
				// The three "not playing" cases only show a message and leave the player state as
				// it is.
				case LiveControl.MSG_CAPTURE_NOT_PLAYING:
					Log.e("Amy", "非播放状态不能抓拍");
					error("非播放状态不能抓拍");
	
					break;
	
				case LiveControl.MSG_RECORD_NOT_PLAYING:
					Log.e("Amy", "非播放状态不能录像");
					error("非播放状态不能录像");
					break;
	
				case LiveControl.MSG_AUDIO_NOT_PLAYING:
					Log.e("Amy", "非播放状态不能开启音频");
					error("非播放状态不能开启音频");
					break;
				case LiveControl.MSG_RTSP_START_SUCCESS:
					Log.e("Amy", "启动取流成功");
					break;
	
				case LiveControl.MSG_PLAY_SUCCESS:
					Log.e("Amy", "播放成功");
					if (mProgressBar != null) {
					   mProgressBar.setVisibility(View.GONE);
					}
	
					break;
	
				// A stop success still calls stop, so LiveControl always receives a stop request
				// after it reports one.
				case LiveControl.MSG_STOP_SUCCESS:
					Log.e("Amy", "停止成功");
					if (mLiveControl != null) {
						mLiveControl.stop();
					}
					break;
	
				// Any unrecognised status code stops playback.
				default:
					if (mLiveControl != null) {
						mLiveControl.stop();
					}
					break;
			}

		}
	}



	/*
	公用参数
	 */
	private ServInfo servInfo;

	/**
	 * Set only by MsgHandler; startBtnOnClick logs in again instead of playing while it is false.
	 */
	private boolean isLogin;
	private ServInfo mServInfo;
	private RealPlayURL mRealPlayURL;
	private CameraInfoEx cameraInfoEx;
	private DeviceInfo deviceInfo;
	/**
	 * The server address and account strings are stored encrypted and are decrypted with key by
	 * AES.decryptECB at each use inside login.
	 */
	String servAddr = "h4HuHb7HGGRZIZlBlBOe3syeJvlQYyCg+8D9BHA0cBU=";//服务器地址
	String userName = "OKTRMHXPTPhfxcrda/BaNw==";//账号
	String password = "OLfsOvaAKqGRE/Dw/P6I8J==";//密码
	/**
	 * Device MAC address, passed to both login calls.
	 */
	String macAddress = SystemUtils.getMAC();//mac地址
	MsgHandler msgHandler ;
	private VMSNetSDK mVmsNetSDK = null;
	private String mCameraID = null ;
	private RtspClient mRtspHandle = null;
	/**
	 * Written by the detail thread; the success flags are only logged or checked inside that
	 * thread.
	 */
	private boolean getCameraDetailInfoResult = false;
	private boolean getDeviceInfoResult = false;
	/**
	 * The detail fetch thread; startBtnOnClick joins it so the camera details and device account
	 * are filled before a URL is built.
	 */
	private Thread detailThread;
	private String mToken = null;
	private String mName;
	private String mPassword;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_activity);
		servInfo=new ServInfo();
		msgHandler = new MsgHandler();
		// The decryption key comes from the "seckey" intent extra when present, otherwise from the
		// saved "PASSNAME" preferences.
		if(getIntent().getStringExtra("seckey")==null) {
			key = ShareUtil.getString(getApplicationContext(), "PASSNAME", "seckey", "");
		}else{
			key=getIntent().getStringExtra("seckey");
		}
		// Below API level 28 a different encrypted address and account set is used; it replaces
		// the field values before login reads them.
		if(Build.VERSION.SDK_INT<28){
			servAddr = "v2nTBQQyAS26695q02btLgbkH/DUYr/zwKCf1iH2tOA=";//服务器地址
			userName = "tNTTVB0zH+CQ+/xXkPYV3Q==";//账号
			password = "zwmFGVdsTGXbVh+qmAwZaw==";//密码
		}
		initUI();
		// initUI makes the progress bar invisible, so it is shown again here to cover the login
		// wait.
		mProgressBar.setVisibility(View.VISIBLE);
		login();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the stream on return only when logged in and the player is back in LIVE_INIT,
		// as after the stop in onPause.
		if(isLogin) {
			if (mLiveControl != null) {
				if (mLiveControl.getLiveState() == LiveControl.LIVE_INIT)
					startBtnOnClick();
			}
		}
	}

	/**
	 * Runs the network login off the main thread and reports 1 for success or 0 for failure to
	 * msgHandler.
	 */
	private void login(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServerConfig serverConfig=new ServerConfig();
				Message msg=new Message();

				// If the server configuration can be read, the newer secure login is used;
				// otherwise the older login call is tried with the same decrypted values.
				if(VMSNetSDK.getInstance().getServerConfig(AES.decryptECB(servAddr,key),serverConfig,true)){//New
					boolean loggedIn = VMSNetSDK.getInstance().safeLoginNewPlatform(AES.decryptECB(servAddr,key), AES.decryptECB(userName,key), AES.decryptECB(password,key),macAddress,3,"5060",null,servInfo.getVerifCodeKey()==null?"":servInfo.getVerifCodeKey(),servInfo,serverConfig);
					if(servInfo!=null) {
						TempData.getInstance().setLoginData(servInfo);
					}
					TempData.getInstance().setLoginData(servInfo);
					// Either way servInfo is stored in TempData, where initData reads the login
					// data back.
					msg.what = loggedIn ? 1 : 0;
				}else if(VMSNetSDK.getInstance().login(AES.decryptECB(servAddr,key), AES.decryptECB(userName,key), AES.decryptECB(password,key),1,macAddress,3,servInfo)){
					TempData.getInstance().setLoginData(servInfo);
					msg.what = 1;
				}else{
					msg.what = 0;
					Log.e("Amy","登录失败");
				}
				// msgHandler was created on the main thread in onCreate, so the result is handled
				// on the UI thread.
				msgHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each of onPause, onStop and onDestroy stops playback, so leaving the screen never keeps
		// the stream running.
		stopBtnOnClick();
		msgHandler.removeCallbacks(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopBtnOnClick();
		msgHandler.removeCallbacks(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopBtnOnClick();
		msgHandler.removeCallbacks(null);
	}


	/**
	 * True while in full-screen landscape; zoomIn flips it and back uses it to leave full screen
	 * before finishing.
	 */
	private boolean isFull=false;
	/**
	 * Toggles between portrait, with a 350 dp surface 45 dp below the top and the top and bottom
	 * bars visible, and landscape with a surface filling the parent at zero margin. The landscape
	 * top bar stays hidden until the surface is tapped.
	 */
	public void zoomIn(View view) {
		AnimationUtil.aniZoomIn(view);
		RelativeLayout.LayoutParams mparams = (RelativeLayout.LayoutParams)mSurfaceView.getLayoutParams();
		FrameLayout.LayoutParams prams = (FrameLayout.LayoutParams) rlSurfaceViewLayout.getLayoutParams();

		if (isFull) {//原大小
			rlTop.setVisibility(View.VISIBLE);
			rlBottom.setVisibility(View.VISIBLE);
			rlLandTop.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ivZoom.setImageResource(R.drawable.icon_play_in);
			mparams.height= DensityUtils.dip2px(instance,350);
			mparams.topMargin= DensityUtils.dip2px(instance,45);
			prams.topMargin= DensityUtils.dip2px(instance,45);

		} else {//横屏
			rlTop.setVisibility(View.GONE);
			rlBottom.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ivZoom.setImageResource(R.drawable.icon_play_out);
			mparams.height=LinearLayout.LayoutParams.MATCH_PARENT;
			mparams.topMargin=0;
			prams.topMargin=0;
		}
		// Flipped after the branch so the branch reads the old state, then both layout params are
		// applied.
		isFull = !isFull;
		mSurfaceView.setLayoutParams(mparams);
		rlSurfaceViewLayout.setLayoutParams(prams);
	}
	/**
	 * True while the user has stopped the stream; the icon shows "play" in that state.
	 */
	private boolean isStop=false;
	/**
	 * Each tap flips isStop and runs the matching action, so stop then start alternates.
	 */
	public void play(View view) {
		isStop = !isStop;
		if (isStop) {
			ivPlay.setImageResource(R.drawable.icon_play);
			stopBtnOnClick();
		} else {
			ivPlay.setImageResource(R.drawable.icon_stop);
			startBtnOnClick();
		}
	}

	/**
	 * Syncs isStop and the icon with the real playback state from any thread by posting to the UI
	 * thread.
	 */
	private void setIcon(final boolean isStopTemp) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isStop=isStopTemp;
				if(isStopTemp){
					ivPlay.setImageResource(R.drawable.icon_play);
				}else{
					ivPlay.setImageResource(R.drawable.icon_stop);
				}
			}
		});
	}

	/**
	 * Runs after a successful login: it creates the player, registers this activity for its
	 * callbacks, reads the camera id from the "cameraid" extra and starts the detail fetch.
	 */
	private void initData() {
		mServInfo = TempData.getIns().getLoginData();
		mRealPlayURL = new RealPlayURL();
		mLiveControl = new LiveControl();
		mLiveControl.setLiveCallBack(this);
		mCameraID = getIntent().getStringExtra("cameraid");
		cameraInfoEx = new CameraInfoEx();
		cameraInfoEx.setId(mCameraID);
		mVmsNetSDK = VMSNetSDK.getInstance();
		if (null==mVmsNetSDK) {
			Log.e("Amy", "mVmsNetSDK is null");
			return;
		}
		// Detail requests go to port 444 path /msp on the host from HttpInfo, using the session
		// from login.
		getCameraDetailInfo("https://"+net.norbenix.util.HttpInfo.getInstance().getIp()+":444/msp", mServInfo.getSessionID());
		mRtspHandle = RtspClient.getInstance();
		if (null==mRtspHandle) {
			Log.e("Amy", "initialize:RealPlay mRtspHandle is null!");
			return;
		}
	}

	//获取摄像头详细信息
	private void getCameraDetailInfo(final String serAddr, final String sessionid) {
		// Fills cameraInfoEx first because its device id is needed for the device lookup that
		// follows.
		detailThread = new Thread(new Runnable() {
			@Override
			public void run() {
				getCameraDetailInfoResult = mVmsNetSDK.getCameraInfoEx(serAddr, sessionid, mCameraID, cameraInfoEx);
				Log.i("Amy", "result is :" + getCameraDetailInfoResult);
				mDeviceID = cameraInfoEx.getDeviceId();
				Log.i("Amy", "mDeviceID is :" + mDeviceID);
				deviceInfo = new DeviceInfo();
				getDeviceInfoResult = mVmsNetSDK.getDeviceInfo(serAddr, sessionid, mDeviceID, deviceInfo);
				// A failed device lookup or an empty login name or password falls back to a fixed
				// default device account.
				if(!getDeviceInfoResult||deviceInfo==null|| deviceInfo.getLoginName()==null || deviceInfo.getLoginPsw()==null
						||deviceInfo.getLoginName().equals("") || deviceInfo.getLoginPsw().equals("")){
					deviceInfo.setLoginName("admin");
					deviceInfo.setLoginPsw("DEVICE_PASSWORD_PLACEHOLDER");
				}

				// mName and mPassword are the credentials later passed to setLiveParams for the
				// RTSP session.
				mName=deviceInfo.getLoginName();
				mPassword=deviceInfo.getLoginPsw();
			}
		});
		detailThread.start();
	}

	@Override
	public void fh(View view) {
		AnimationUtil.aniZoomIn(view);
		back();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through back(), so in full screen it only leaves
		// full screen.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Leaves full screen by re-running zoomIn on the zoom icon; otherwise closes the activity.
	 */
	public void back() {
		if (isFull) {
			zoomIn(findViewById(R.id.ivZoom));
		} else {
			finish();
		}
	}

	private void initUI() {
		btnBj = (Button) findViewById(R.id.btnBj);
		btnBj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				captureBtnOnClick();
			}
		});
		//判断test,是的话展示拍照按钮
		String Name= ShareUtil.getString(instance, "PASSNAME", "username","");
		// The snapshot button is shown only when the saved username is "testbj".
		if("testbj".equals(Name)){
			btnBj.setVisibility(View.VISIBLE);
		}else{
			btnBj.setVisibility(View.GONE);
		}
		tvTitle1= (TextView) findViewById(R.id.tv_top_bar);
		tvTitle2= (TextView) findViewById(R.id.tvTitle2);
		// The "name" extra titles both the portrait and the landscape bar, with a default text
		// when it is absent.
		String title=ifnull(getIntent().getStringExtra("name"),"监控视频播放");
		tvTitle1.setText(title);
		tvTitle2.setText(title);

		rlLandTop=(RelativeLayout)findViewById(R.id.rlLandTop);
		rlSurfaceViewLayout=(RelativeLayout)findViewById(R.id.rlSurfaceViewLayout);
		ivPlay=(ImageView)findViewById(R.id.ivPlay);
		rlTop=(RelativeLayout)findViewById(R.id.rlTop);
		rlBottom=(RelativeLayout)findViewById(R.id.rlBottom);
		rlBg=(RelativeLayout)findViewById(R.id.rlBg);
		ivZoom=(ImageView)findViewById(R.id.ivZoom);

		mStartBtn = (Button) findViewById(R.id.liveStartBtn);
		mStartBtn.setOnClickListener(this);

		mStopBtn = (Button) findViewById(R.id.liveStopBtn);
		mStopBtn.setOnClickListener(this);

		mCaptureBtn = (Button) findViewById(R.id.liveCaptureBtn);
		mCaptureBtn.setOnClickListener(this);
		
		mRecordBtn = (Button) findViewById(R.id.liveRecordBtn);
		mRecordBtn.setOnClickListener(this);

		mAudioBtn = (Button) findViewById(R.id.liveAudioBtn);
		mAudioBtn.setOnClickListener(this);

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		// The sub stream is preselected, and mStreamType is set to 1 to match it.
		mRadioGroup.check(R.id.subRadio);
		mStreamType = 1;

		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		mSurfaceView.getHolder().addCallback(this);

		mProgressBar = (ProgressBar) findViewById(R.id.liveProgressBar);
		mProgressBar.setVisibility(View.INVISIBLE);

		cloudCtrlArea = (RelativeLayout)findViewById(R.id.cloud_area);
		// mUserCap starts as a new empty list, so the PTZ check below takes the hidden branch and
		// the control buttons get no listeners here.
		mUserCap = new ArrayList<>();
		if(mUserCap.contains(PTZ_CONTROL)){
			cloudCtrlArea.setVisibility(View.VISIBLE);
			startCtrlBtn = (Button)findViewById(R.id.start_ctrl);
			stopCtrlBtn = (Button)findViewById(R.id.stop_ctrl);
			startCtrlBtn.setOnClickListener(this);
			stopCtrlBtn.setOnClickListener(this);
		}else{
			cloudCtrlArea.setVisibility(View.GONE);
		}
		// In full screen a touch down toggles both overlay bars with slide animations and consumes
		// the event. In portrait the event is passed on.
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//全屏时点击切换控制栏的显示
				if(isFull){
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						if(rlLandTop.getVisibility()==View.GONE){
							rlBottom.startAnimation(AnimationsUtil.bottomVisible());
							rlLandTop.startAnimation(AnimationsUtil.topVisible());
							rlLandTop.setVisibility(View.VISIBLE);
							rlBottom.setVisibility(View.VISIBLE);
						}else{
							rlBottom.startAnimation(AnimationsUtil.bottomHidden());
							rlLandTop.startAnimation(AnimationsUtil.topHidden());
							rlLandTop.setVisibility(View.GONE);
							rlBottom.setVisibility(View.GONE);
						}
						//返回true表示该事件已被处理，不继续传递
						return true;
					}
				}
				//返回false表示本方法没有处理该事件，可以继续传递
				return false;
			}
		});
		// An orientation extra of 2 opens the screen in full screen by simulating a tap on the
		// zoom icon.
		if(getIntent().getIntExtra("orientation",-1)==2){
			ivZoom.performClick();
		}
	}

	

	/**
	 * Maps the checked radio button to a stream type: 0 main, 1 sub, 2 the third option.
	 * getPlayUrl uses type 2 to prefer the transcoded URL.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.radioGroup:
			int checkid=group.getCheckedRadioButtonId();
			switch (checkid) {
			case R.id.mainRadio:
				mStreamType = 0; // 主码流
				break;
			case R.id.subRadio:
				mStreamType = 1; // 子码流
				break;
			case R.id.magRadio:
				mStreamType = 2; // 动态码流
				break;
			default:
				break;
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liveStartBtn:
			startBtnOnClick();
			break;
		case R.id.liveStopBtn:
			stopBtnOnClick();
			break;
		case R.id.liveCaptureBtn:
			captureBtnOnClick();
			break;
			
		case R.id.liveRecordBtn:
			recordBtnOnClick();
			break;
			
		case R.id.liveAudioBtn:
			audioBtnOnClick();
			break;
		case R.id.start_ctrl:
			startCloudCtrl();
			break;
		case R.id.stop_ctrl:
			stopCloudCtrl();
			break;

		default:
			break;
		}

	}

	/**
	 * Shows a one-choice list of pan, tilt, zoom and focus moves; choosing one closes the dialog
	 * and sends the command.
	 */
	private void startCloudCtrl(){
		String[] items = {"云台转上","云台转下","云台转左","云台转右","云台左上",
				"云台右上","云台左下","云台右下","镜头拉近","镜头拉远","镜头近焦","镜头远焦"};
		AlertDialog.Builder listDialog =
				new AlertDialog.Builder(LiveActivity.this);
		// Parallel to items by index, for example choice 8 ("镜头拉近") sends gesture 7 and choice 4
		// ("云台左上") sends 11.
		final int[] gestureIDs = {1,2,3,4,11,12,13,14,7,8,9,10};
		mDialog = listDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
				sendCtrlCmd(gestureIDs[which]);
			}
		}
		).create();
		mDialog.show();
	}
	
	/**
	 * Sends the start command from a background thread using the control server address and port
	 * from cameraInfoEx, the login session and the camera's cascade flag as a string.
	 */
	private void sendCtrlCmd(final int gestureID){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sessionID = mServInfo.getSessionID();
				Log.i("Amy", "ip:" + cameraInfoEx.getAcsIP() + ",port:" + cameraInfoEx.getAcsPort() + ",isPTZControl:" + mUserCap.contains(PTZ_CONTROL));
				Log.i("Amy", "sendStartPTZCmd ret:" + mVmsNetSDK.sendStartPTZCmd(
						cameraInfoEx.getAcsIP(),
						cameraInfoEx.getAcsPort(),
						sessionID,
						mCameraID,
						gestureID,
						5,
						600,
						Integer.toString(cameraInfoEx.getCascadeFlag())
				));
			}
		}).start();
	}
	/**
	 * Stops the current pan-tilt movement with the same server, session and cascade values as
	 * sendCtrlCmd.
	 */
	private void stopCloudCtrl(){
		new Thread(new Runnable() {
            @Override
            public void run() {
				String sessionID = mServInfo.getSessionID();
				Log.i("Amy", "stopPtzCmd sent,ret:" + mVmsNetSDK.sendStopPTZCmd(
						cameraInfoEx.getAcsIP(),
						cameraInfoEx.getAcsPort(),
						sessionID,
						mCameraID,
						Integer.toString(cameraInfoEx.getCascadeFlag())
				));
            }
        }).start();
	}

	/**
	 * Starts playback off the main thread because it waits on the detail thread and makes network
	 * calls. When not logged in it logs in instead, and a successful login calls this method
	 * again.
	 */
	private void startBtnOnClick() {
		if(mProgressBar.getVisibility()==View.GONE){
			mProgressBar.setVisibility(View.VISIBLE);
		}
		if(isLogin){
			new Thread() {
				@Override
				public void run() {
					super.run();
					if (null==mLiveControl) {
						return;
					}
					// The stream needs the camera and device details that initData's thread fetches.
					try {
						detailThread.join();
					} catch (InterruptedException e) {
						return;
					}

					// getPlayUrl runs twice, once as a check and once for the value. When token
					// verification is on, each run fetches a new play token and rebuilds the URLs.
					if (null==getPlayUrl(mStreamType)) {
						return;
					}
					// Java evaluates the URL argument before reading mName and mPassword, so a
					// cascade override made inside getPlayUrl is what the player receives.
					mLiveControl.setLiveParams(getPlayUrl(mStreamType), mName, mPassword);
					// 2：播放中，0：已停止
					if (LiveControl.LIVE_PLAY == mLiveControl.getLiveState()) {
						mLiveControl.stop();
					}
					// startLive is called only from LIVE_INIT; a player that is playing is stopped
					// first.
					if (mLiveControl.getLiveState() == LiveControl.LIVE_INIT) {
						mLiveControl.startLive(mSurfaceView);
					}
				}
			}.start();
		}else{
			// Login success calls initData and then this method, so the stream starts once the
			// login finishes.
			login();
		}

	}

	/**
	 * Builds the RTSP address from the login's stream server, the camera id, an optional token and
	 * the stream type. It returns null when there is no URL holder or no stream server. Internet
	 * logins get both plain and transcoded URLs; other logins get only the plain one.
	 */
	private String getPlayUrl(int streamType) {

		if (null==mRealPlayURL) {
			return null;
		}


		// A play token is requested only when the login says tokens are verified; otherwise no
		// token is set.
		if (null!=mServInfo && mServInfo.isTokenVerify()) {
			mToken = mVmsNetSDK.getPlayToken(mServInfo.getSessionID());
			Log.e("Amy", "mToken is :" + (mToken == null ? "null" : "***"));
		}
		LiveInfo liveInfo = new LiveInfo();

		// Without a stream server there is no address to build, so the user is told and null makes
		// the caller give up.
		if(mServInfo.getMagServer() != null) {
			liveInfo.setMagIp(mServInfo.getMagServer().getMagStreamSerAddr());//获取流媒体ip地址
			liveInfo.setMagPort(mServInfo.getMagServer().getMagStreamSerPort());//获取流媒体端口号
			liveInfo.setCameraIndexCode(cameraInfoEx.getId());
			if(null!=mToken){
				liveInfo.setToken(mToken);
			}

			liveInfo.setStreamType(streamType);//设置码流类型

			liveInfo.setMcuNetID(mServInfo.getAppNetId());
			liveInfo.setDeviceNetID(100001);
			liveInfo.setiPriority(mServInfo.getUserAuthority());
			liveInfo.setCascadeFlag(cameraInfoEx.getCascadeFlag());
			//级联摄像机使用默认设备账号
			if(deviceInfo != null && cameraInfoEx.getCascadeFlag() == 1){
				// A cascaded camera, with flag 1, always uses this fixed device account,
				// overwriting whatever the detail thread stored.
				deviceInfo.setLoginName("admin");
				deviceInfo.setLoginPsw("123456");
				mName=deviceInfo.getLoginName();
				mPassword=deviceInfo.getLoginPsw();
			}
			// For internet logins url1 is untranscoded and url2 transcoded; otherwise url2 is set
			// to an empty string.
			if(mServInfo.isInternet()){
				liveInfo.setIsInternet(1);
				liveInfo.setbTranscode(false);    //不转码
				mRealPlayURL.setUrl1(mRtspHandle.generateLiveUrl(liveInfo));

				liveInfo.setbTranscode(true);    //转码
				mRealPlayURL.setUrl2(mRtspHandle.generateLiveUrl(liveInfo));
			}else{
				liveInfo.setIsInternet(0);//非外网的情况下
				liveInfo.setbTranscode(false);
				mRealPlayURL.setUrl1(mRtspHandle.generateLiveUrl(liveInfo));
				mRealPlayURL.setUrl2("");
			}
			// url1 is the default; type 2 switches to url2 only when it is non-empty. An intranet
			// login with type 2 still gets url1, because url2 is "".
			String RTSPUrl = mRealPlayURL.getUrl1();
			if (2 == streamType) {
				if (null!=mRealPlayURL.getUrl2()) {
					if (mRealPlayURL.getUrl2().length() > 0) {
						RTSPUrl = mRealPlayURL.getUrl2();
					}
				}
			}
			Log.i("Amy", "mRTSPUrl" + RTSPUrl);
			return RTSPUrl;
		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toastShort("获取视频服务地址失败");
				}
			});
			// This runs on a worker thread, so the toast above is posted to the UI thread.
			return null;
		}

	}

	private void stopBtnOnClick() {
		if (mLiveControl != null) {
			mLiveControl.stop();
		}

	}

	/**
	 * Saves a snapshot named Picture plus a random 0 to 9999 number, for example Picture42.jpg. On
	 * success it plays a shutter sound and uploads that same file.
	 */
	private void captureBtnOnClick() {
		if (mLiveControl != null) {
			// The same randNum rebuilds the path below, so the uploaded file is the one just
			// written.
			int randNum=new Random().nextInt(10000);
			boolean ret = mLiveControl.capture(UtilFilePath.getPictureDirPath().getAbsolutePath(),"Picture"+randNum+".jpg");
			if (ret) {
				Log.e("Amy", "抓拍成功");
				UtilAudioPlay.playAudioFile(this, R.raw.paizhao);
				upLoadFile(new File(UtilFilePath.getPictureDirPath().getAbsolutePath()+ File.separator+"Picture"+randNum+".jpg"));
			} else {
				Log.e("Amy", "抓拍失败");
			}
			
		}
	}
	
	/**
	 * Toggles recording into a randomly numbered Video file. The state and button text change on
	 * start only if startRecord succeeded; on stop they change unconditionally.
	 */
	private void recordBtnOnClick() {
		if (mLiveControl != null) {
			if (!mIsRecord) {
				int randNum=new Random().nextInt(10000);
				boolean ret = mLiveControl.startRecord(UtilFilePath.getVideoDirPath().getAbsolutePath(), "Video"+randNum+".mp4");

				if (ret) {
					Log.e("Amy", "启动录像成功");
					mIsRecord = true;
					mRecordBtn.setText("停止录像");
				} else {
					Log.e("Amy", "启动录像失败");
				}
			} else {
				mLiveControl.stopRecord();
				mIsRecord = false;
				Log.e("Amy", "停止录像成功");
				mRecordBtn.setText("开始录像");
			}	
		}
	}
	
	/**
	 * Toggles audio. mIsAudioOpen stays false and the button shows the neutral label when
	 * startAudio fails, so the next tap tries to open it again.
	 */
	private void audioBtnOnClick() {
		if (mLiveControl != null) {
			if (mIsAudioOpen) {
				mLiveControl.stopAudio();
				mIsAudioOpen = false;
				Log.e("Amy", "关闭音频");
				mAudioBtn.setText("开启音频");
			} else {
				boolean ret = mLiveControl.startAudio();
				if (!ret) {
					mIsAudioOpen = false;
					Log.e("Amy", "开启音频失败");
					mAudioBtn.setText("音频");
				} else {
					mIsAudioOpen = true;
					Log.e("Amy", "开启音频成功");
					mAudioBtn.setText("关闭音频");
				}
			}	
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	/**
	 * Recording is stopped before playback, and the record button text is reset, because the
	 * surface the player draws on is going away.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mLiveControl != null) {
			if (mIsRecord) {
				mRecordBtn.setText("开始录像");
				mLiveControl.stopRecord();
				mIsRecord = false;
			}
			mLiveControl.stop();
		}

	}
	
	/**
	 * LiveControl reports status here; the code is forwarded to MyHandler instead of being handled
	 * on the calling thread.
	 */
	@Override
	public void onMessageCallback(int message) {
		sendMessageCase(message);
	}
	

	public long getStreamRate() {
		return mStreamRate;
	}

	/**
	 * Puts the status in arg1 of a pooled Message, which is the field MyHandler switches on.
	 */
	private void sendMessageCase(int message) {
		if (null != mMessageHandler) {
			Message msg = Message.obtain();
			msg.arg1 = message;
			mMessageHandler.sendMessage(msg);
		}
	}



	private String mDeviceID = "";
	/**
	 * Receives the login result: what equal to 1 is success, and any other value marks the session
	 * as logged out and reports a network error.
	 */
	private class MsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// On failure the icon shows "play" and isLogin stays false, so the next start attempt
			// logs in again.
			if(msg.what!=1){
				setIcon(true);
				isLogin=false;
				mProgressBar.setVisibility(View.GONE);
				toast("网络异常…",Toast.LENGTH_LONG);
			}else{
				setIcon(false);
				isLogin=true;
				// initData must run before startBtnOnClick, since that creates the player and the
				// detail thread the start path relies on.
				initData();
				startBtnOnClick();
			}
		}

	}
	private void error(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Decryption key for the stored server and account strings; onCreate sets it before login
	 * runs.
	 */
	String key="";

}
