/*
 * Plays back recorded video from a camera picked in CameraListActivity, with play/pause/resume,
 * seeking, fast/slow, capture, recording and audio. The picked camera URI and time range arrive in
 * onActivityResult, and playback starts once surfaceCreated sees them. start() and stop() run the
 * player on background threads that join each other, so a stop never overlaps a start still in
 * progress. Worker threads, player callbacks and the timer task post integer codes to
 * mMessageHandler, and handleMessage alone updates the widgets and mPlayerState. The timer task
 * polls the played time, and dragging the seek bar stops it and seeks on another thread.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;
import com.mobile.util.CLog;

import java.util.Random;

import net.quamebex.androidglzn.R;

/**
 * 该Activity演示了回放播放相关的功能。
 */
public class VodPlayerActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, Handler.Callback, MediaPlayerMessageCallback, SeekBar.OnSeekBarChangeListener {

	private final String TAG = this.getClass().getSimpleName();
	private final String CAMERA_INFO = "CameraInfo";
	
	private final int PLAYER_FETCH_CAMERA = 0; // 获取摄像头标识
	private final int FAILED_START_PLAYER = 2; // 启动播放失败
	private final int FINISH_STOP_PLAYER = 4; // 停止播放完成
	/**
	 * Messages with this code carry a Bundle whose "PlaybackPos" int is the position in seconds,
	 * built by updatePlaybackTime.
	 */
	private final int UPDATE_PLAYED_TIME = 5; // 更新播放时间
	private final int PLAYBACK_FINISHED = 6; // 播放完成信号
	private final int FAILED_PAUSE_PLAYER = 7; //暂停播放失败
	private final int FINISH_PAUSE_PLAYER = 8; // 完成暂停播放
	private final int FAILED_RESUME_PLAYER = 9; // 恢复播放失败
	private final int FINISH_RESUME_PLAYER = 10; // 恢复暂停播放成功
	/**
	 * These three values are playback states kept in mPlayerState, but PLAYBACK_STARTED is also
	 * posted as a message code by onMessageCallback, and handleMessage matches it on that value
	 * (1).
	 */
	private final int PLAYBACK_STARTED = 1; // 播放开始
	private final int PLAYBACK_STOPED = 2; // 播放停止
	private final int PLAYBACK_PAUSED = 3; // 播放暂停
	
	/**
	 * Assigned only inside handleMessage, so it changes on the handler's thread; playBtnEvent
	 * branches on it to choose start, pause or resume.
	 */
	private int mPlayerState = PLAYBACK_STOPED; // 播放器状态
	private SurfaceView mLiveView = null; // 显示预览视频的视图
	private SwitchButton mPlayButton = null; // 播放按钮（含播放和停止功能）
	private Button mCaptureButton = null; // 截图按钮
	private Button mRecordButton = null; // 录像按钮
	private SwitchButton mAudioButton = null; // 音频按钮
	private ImageButton mAddCameraButton = null; // 添加button
	private ProgressBar mWaittingStartBar = null; // 启动播放时的等待进度条
	private SeekBar mPlayedTimeSeekBar = null; // 播放进度条
	private TextView mPlayedTimeTxt = null; // 播放进度显示
	private TextView mEndTimeTxt = null; // 录像结束时间
	private Random mRandom = null; // 随机数，用于生成截图名称

	private Handler mMessageHandler = null; // 消息处理handler
	/**
	 * start() and stop() each join the other's thread before touching mPlayer, so the two never
	 * run their player work at once.
	 */
	private Thread mStartThread = null; // 执行startPlay的线程
	private Thread mStopThread = null; // 执行stopPlay的线程

	private Uri mUri = null;// 视频播放地址
	private MediaPlayer mPlayer = null; //播放器对象
	/**
	 * Created when playback starts or after a failed seek, and stopped and nulled on stop, finish,
	 * drag start and destroy; a null value means no periodic time updates are running.
	 */
	protected Timer mTimer = null;

	private String mCameraInfo = ""; // 摄像头的信息
	/**
	 * Set once a valid result arrives; surfaceCreated reads it to start playback and then clears
	 * it.
	 */
	private boolean mIsGetCameraInfo = false; // 是否获取到设备信息
	private boolean mAudioState = false; // 音频打开标识，true - 已打开，false - 未打开
	private boolean mRecordState = false; // 录像标识，true -- 正在录制，false -- 未录制

	private int mPictureIndex = 0; // 图片编号
	private int mRecordIndex = 0; // 录像编号

	public static final String ACTIVITY_NAME = "ActivityName"; // activity名称标识
	private long mStartTime = 0; // 录像开始时间
	private long mEndTime = 0; // 录像结束时间
	/**
	 * Added to the player's reported played time to form the displayed position. For example,
	 * seeking to 120 with the player reporting 5 shows 125, "00:02:05".
	 */
	private int mSeekBarInitValue = 0; // seekbar定位时的初始值（秒）

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_player);
		getView();
		initView();
		initLive();
	}

	// 获取界面上的组件
	private void getView() {
		mLiveView = (SurfaceView) findViewById(R.id.live_view);
		// Registering the callback here makes surfaceCreated/surfaceDestroyed drive when the
		// player is started, reattached or detached.
		mLiveView.getHolder().addCallback(this);
		mPlayButton = (SwitchButton) findViewById(R.id.play_button);
		mCaptureButton = (Button) findViewById(R.id.capture_button);
		mRecordButton = (Button) findViewById(R.id.record_button);
		mAudioButton = (SwitchButton) findViewById(R.id.audio_button);
		mAddCameraButton = (ImageButton) findViewById(R.id.add_camera_button);
		mWaittingStartBar = (ProgressBar) findViewById(R.id.waitting_start_bar);
		mPlayedTimeSeekBar = (SeekBar) findViewById(R.id.played_time_seek_bar);
		mPlayedTimeTxt = (TextView) findViewById(R.id.played_time_txt);
		mEndTimeTxt = (TextView) findViewById(R.id.end_time_txt);
	    mPlayedTimeSeekBar.setOnSeekBarChangeListener(this);

	}

	// 重新设置布局
	private void initView() {
		int width = ScreenInfoUtil.getScreenWidth(this); // 默认窗口的大小为屏幕的宽度
		// Height is three quarters of the width, e.g. a 1080-pixel-wide screen gives a 1080x810
		// video area.
		int height = (int) (ScreenInfoUtil.getScreenWidth(this) * 3.0F / 4.0); // 根据4:3的比例设置应该窗口的高度
		ViewGroup.LayoutParams layoutParams = mLiveView.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;
		mLiveView.setLayoutParams(layoutParams);
	}

	private void initLive() {
		// An unseeded generator gives each new activity instance a different sequence of
		// capture and record numbers.
		mRandom = new Random();
		createMessageHandler();
	}

    private void createMessageHandler(){
        mMessageHandler = new Handler(this);
    }

	// 从摄像头列表中获取的摄像头信息
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Request code 0 is the one fetchCamera passes to startActivityForResult; resultCode 0 is
		// RESULT_CANCELED, so the add button hidden in fetchCamera is shown again.
		if (reqCode == 0) {
			if (resultCode == 0) {
				mAddCameraButton.setVisibility(View.VISIBLE);
				return;
			}
 
			// The spinner is shown before validation; both failure branches post
			// FAILED_START_PLAYER, which hides it again.
			mWaittingStartBar.setVisibility(View.VISIBLE);

			// 当数据为空说明未获取到摄像头数据
			if (null == data) {
				CLog.e(TAG, "onActivityResult: data is null!");
				sendMessage(FAILED_START_PLAYER);
				return;
			}

			// 获取摄像头信息
			String cameraInfo = data.getStringExtra(CAMERA_INFO);

			if (null == cameraInfo || cameraInfo.equals("")) {
				sendMessage(FAILED_START_PLAYER);
			} else {
				/**
				 * 取得时间格式化输出 时间单位 毫秒
				 */
				mStartTime = data.getLongExtra("StartTime", 0);
				mEndTime = data.getLongExtra("EndTime", 0);
				// 获得两个时间的毫秒时间差异
				long timeDirrent = mEndTime - mStartTime;
				// 根据时间差算出小时
				int hour = (int) (timeDirrent / (60 * 60 * 1000));
				// 根据时间差算出分钟
				int minute = (int) ((timeDirrent) % (60 * 60 * 1000) / (60 * 1000));
				// 根据时间差算出秒

				int seconds = (int) ((timeDirrent) - hour * 3600 * 1000 - minute * 60 * 1000) / 1000;

				// Example: a difference of 3,725,000 ms gives hour 1, minute 2, seconds 5,
				// formatted "01:02:05".
				String endTime = String.format("%02d:%02d:%02d", hour, minute, seconds);
				// 时间进度条
				mPlayedTimeSeekBar.setMax((int) Math.abs((mEndTime - mStartTime) / (1000)));
				mEndTimeTxt.setText(endTime);

				// Playback is not started here: surfaceCreated checks this flag and calls start()
				// when the surface becomes available.
				mIsGetCameraInfo = true;
				mCameraInfo = cameraInfo;
			}
		}
	}


	//监听返回键  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back launches an asynchronous stop and finishes; false is returned for every key,
		// including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stop();
			finish();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		if (null != mTimer) {
			mTimer.stopTime();
			mTimer = null;
		}
		// Only launches a stop when no earlier stop thread is still running, e.g. one started by
		// the back key just before finish.
		if (null == mStopThread || !mStopThread.isAlive()) {
			stop();
		}
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stopping the timer keeps periodic updates from moving the thumb while the user drags it.
		if (null != mTimer) {
			mTimer.stopTime();
			mTimer = null;
		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mPlayer == null || seekBar == null) {
			return;
		}
		mWaittingStartBar.setVisibility(View.VISIBLE); // 设置等待加载的进度条
		mSeekBarInitValue = seekBar.getProgress();
		// Touches on the bar are swallowed until a later state message or a failed-seek restore
		// re-enables it.
		disableSeekbar(true);

		final int progress = seekBar.getProgress();
		// Audio and recording are stopped before seeking, and the record flag is cleared
		// explicitly because stopRecord does not change it.
		stopAudio();
		stopRecord();
		mRecordState = false;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Progress is in seconds and the player expects milliseconds, e.g. 90 becomes
				// 90000.
				setPlayTime(progress * 1000); // 将seekbar的单位时间改为毫秒
			}
		}, "LocalTimeThread");
		t.start();
	}

	// 播放定位功能
	private synchronized void setPlayTime(long time) {
		try {
			if (null == mPlayer) {
				return;
			}
			mPlayer.setPlayedTime(time, mUri);
			return;
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		}
		restoreAfterFailedSeek();
	}

	// 定位失败后恢复界面和定时器
	private void restoreAfterFailedSeek() {
		// Posting to the handler moves the widget and timer changes off the seek thread onto the
		// thread that created the handler in onCreate.
		mMessageHandler.post(new Runnable() {
			@Override
			public void run() {
				mWaittingStartBar.setVisibility(View.INVISIBLE);
				disableSeekbar(false);
				// The timer is recreated only if none exists and a player is still present, so a
				// stop during the seek does not restart updates.
				if (null == mTimer && null != mPlayer) {
					mTimer = new Timer();
					mTimer.startTime(new updatePlaybackTime(), 1000);
				}
			}
		});
	}

	// 解析定位异常错误码，并给出相应页面提示
	private void handleDNetSDKException(int errorCode) {
		// Codes 29 and 7 stop playback; any other code leaves the player running.
		switch (errorCode) {
		case 29:
			stop();
			Toast.makeText(VodPlayerActivity.this, "DVR操作失败", Toast.LENGTH_LONG);
			break;
		case 7:
			stop();
			Toast.makeText(VodPlayerActivity.this, "链接服务器失败", Toast.LENGTH_LONG);
			break;
		default:
			break;
		}
	}

	// 启用/禁用Seekbar的触摸事件监听（isEnable为true时拦截触摸）
	private void disableSeekbar(final boolean isEnable) {
		if (mPlayedTimeSeekBar == null) {
			return;
		}
		// The listener is replaced on every call, so the latest call decides; returning true
		// consumes the touch so the SeekBar never sees it.
		mPlayedTimeSeekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isEnable)
					return true;
				return false;
			}
		});
	}

	// 单击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_button: // 播放按钮
			playBtnEvent();
			break;
		case R.id.capture_button: // 截图按钮
			captureBtnEvent();
			break;
		case R.id.record_button: // 录像按钮
			recordBtnEvent();
			break;
		case R.id.audio_button: // 音频按钮
			audioBtnEvent();
			break;
		case R.id.add_camera_button: // 添加Camera
			fetchCamera();
			break;
		case R.id.fast_button: // 快进
			fastBtnEvent();
			break;
		case R.id.slow_button: // 慢放
			slowBtnEvent();
			break;
		default:
			break;
		}
	}

	// 播放按钮事件(播放，暂停，恢复播放)
	private void playBtnEvent() {
		// The button stays disabled and the spinner visible until handleMessage processes a result
		// code, which re-enables the button in every branch.
		mPlayButton.setEnabled(false);
		mWaittingStartBar.setVisibility(View.VISIBLE);
		if (mPlayerState == PLAYBACK_STOPED) { // 播放器停止状态
			// start() posts nothing on success; the UI waits for the player's open callback (what
			// 1), which onMessageCallback turns into PLAYBACK_STARTED.
			start();
		} else if (mPlayerState == PLAYBACK_STARTED) { // 播放器播放状态
			// 开始暂停播放
			if (pause())
				sendMessage(FINISH_PAUSE_PLAYER);
			else
				sendMessage(FAILED_PAUSE_PLAYER);
		} else if (mPlayerState == PLAYBACK_PAUSED) { // 播放器暂停状态
			// 开始恢复播放
			if (resume()) {
				sendMessage(FINISH_RESUME_PLAYER);
			}else{
				sendMessage(FAILED_RESUME_PLAYER);
			}
		}
	}

	// 启动播放（开启线程执行startPlay）
	private void start() {
		// Joining the stop thread first keeps a new player from being created while the previous
		// one is still being stopped.
		mStartThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mStopThread != null) {// 等待停止线程结束
						mStopThread.join();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (startPlay()) {
				} else {
					// On failure stopPlay tears down any player partly created by startPlay before
					// the failure is reported.
					stopPlay();
					sendMessage(FAILED_START_PLAYER);
				}
			}
		}, "Start Playing Thread");
		if (mStartThread != null)
			mStartThread.start();

	}

	// 启动播放
	private boolean startPlay() {
		// If the existing player's getState() returns 1, no new player is created and the start
		// counts as successful.
		if (mPlayer != null && mPlayer.getState() == PLAYBACK_STARTED) {// 播放状态
			return true;
		}
		boolean ret = false;
		try {
			mUri = Uri.parse(mCameraInfo);
			mPlayer = MediaPlayerFactory.createMediaPlayer(mUri);
			// The callback is registered before start(), so any message the player raises once
			// started reaches onMessageCallback.
			mPlayer.setMessageCallback(this);
			mPlayer.start(mLiveView);

			ret = true;
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		}
		CLog.e(TAG, "startPlayer...");// 线程开启排查
		return ret;
	}

	// 停止播放（开启线程执行stopPlay）
	private void stop() {
		// Joining the start thread lets stop act on the player that the pending start creates.
		mStopThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mStartThread != null) {
						mStartThread.join();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				stopPlay();
				// FINISH_STOP_PLAYER is posted even when stopPlay found no player, so the UI
				// always returns to its stopped layout.
				sendMessage(FINISH_STOP_PLAYER);
			}
		}, "StopPlayThread");
		if (mStopThread != null)
			mStopThread.start();
	}

	// 停止播放
	private boolean stopPlay() {
		if (mPlayer == null) {
			return false;
		}
		// Audio and recording are ended before mPlayer.stop(); mPlayer is then nulled so repeated
		// calls return false without touching it.
		if (mAudioState) {
			mPlayer.stopAudio();
			mAudioState = false;
		}
		if (mRecordState) {
			stopRecord();
			mRecordState = false;
		}

		mPlayer.stop();
		mPlayer = null;
		CLog.e(TAG, "stopPlayer...");// 线程开启排查
		return true;
	}

	
	// 恢复暂停播放
	private boolean resume() {
		try {
			if (null == mPlayer) {
				return false;
			}
			// Returns false on a missing player or any caught exception; playBtnEvent maps that to
			// FAILED_RESUME_PLAYER, which keeps the paused state.
			mPlayer.resume();
			return true;
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// 暂停播放
	private boolean pause(){
		
		try {
			if (null == mPlayer) {
		        return false;
		    }
		    // Returns false on a missing player or any caught exception; playBtnEvent maps that to
		    // FAILED_PAUSE_PLAYER, which keeps the playing state.
		    mPlayer.pause();
		    return true;
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 截图按钮事件
	private void captureBtnEvent() {
		if (null == mPlayer) {
			return;
		}
		try {
			// The file name takes any random int, including negatives, e.g. -42 gives
			// "mlh-42.jpg"; the shutter sound plays only if capture did not throw.
			mPictureIndex = mRandom.nextInt();
			mPlayer.capture(FilePathUtil.getPictureDirPath().getAbsolutePath(), "mlh" + mPictureIndex + ".jpg");
			AudioPlayUtil.playAudioFile(this, R.raw.capture);
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

	// 录像按钮事件
	private void recordBtnEvent() {
		// mRecordState becomes true only when startRecord succeeds, so a failed start leaves the
		// next press trying to start again.
		if (mRecordState) { // 正在录制，需要停止
			stopRecord();
			mRecordState = false;
		} else { // 未开启录制，开启录制
			startRecord();
		}
	}

	// 开始录像功能
	private void startRecord() {
		if (null == mPlayer) {
			return;
		}

		mRecordIndex = mRandom.nextInt();
		try {// mlh 开头留作标识
			// The file name follows the same pattern as captures, e.g. 7 gives "mlhRecord7.mp4" in
			// the video directory.
			mPlayer.startRecord(FilePathUtil.getVideoDirPath().getAbsolutePath(), "mlhRecord" + mRecordIndex + ".mp4");
			mRecordState = true;
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

	// 停止录像
	private void stopRecord() {
		if (null == mPlayer) {
			return;
		}
		mPlayer.stopRecord();
	}

	// 音频开启按钮
	private void audioBtnEvent() {
		if (mAudioState) { // 音频状态为开启，需要关闭
			stopAudio();
		} else { // 音频状态为关闭，需要开启
			startAudio();
		}
	}

	// 开始音频
	private void startAudio() {
		if (null == mPlayer) {
			return;
		}

		try {
			// The button and flag change only after startAudio returns normally, so a thrown
			// exception leaves both showing audio off.
			mPlayer.startAudio();
			mAudioButton.setButtonOn();
			mAudioState = true;
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

	// 停止音频
	private void stopAudio() {
		if (null == mPlayer) {
			return;
		}

		mPlayer.stopAudio();
		mAudioButton.setButtonOff();
		mAudioState = false;
	}

	// 打开摄像头列表以选择摄像头
	private void fetchCamera() {
		// 设置activity名称
		Intent intent = new Intent(this, CameraListActivity.class);
		// Request code 0 links the result to onActivityResult; the add button stays hidden until
		// that result is handled.
		intent.putExtra(ACTIVITY_NAME, 1);
		startActivityForResult(intent, 0);
		mAddCameraButton.setVisibility(View.INVISIBLE);
	}

	// 快进
	private void fastBtnEvent() {
		if (null == mPlayer) {
			return;
		}
		try {
			// Errors are only printed here and in slowBtnEvent; neither changes UI state.
			mPlayer.fast();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		}
	}

	// 慢放
	private void slowBtnEvent() {
		if (null == mPlayer) {
			return;
		}
		try {
			mPlayer.slow();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (null == holder) {
			return;
		}
		// The flag is consumed once: a new camera result starts playback, while a surface
		// recreated later only reattaches the existing player.
		if (mIsGetCameraInfo) {
			start();
			mIsGetCameraInfo = false;
		} else {
			if (null == mPlayer) {
				return;
			}
			try {
				mPlayer.createViewSurface(holder);
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (null == mPlayer) {
			return;
		}
		// Detaches the player from the surface being destroyed; surfaceCreated reattaches it
		// through createViewSurface.
		mPlayer.destroyViewSurface();
	}

	// 发送空消息
	private void sendMessage(int what) {
		Message message = new Message();
		message.what = what;
		// A message is dropped silently if the handler has not been created.
		if (null != mMessageHandler) {
			mMessageHandler.sendMessage(message);
		}
	}

	// 发送消息
	private void sendMessage(int what, Bundle data) {
		// The Bundle overload also drops the message when data is null.
		if (null == data) {
			return;
		}
		Message message = new Message();
		message.what = what;
		message.setData(data);
		if (null != mMessageHandler) {			
			mMessageHandler.sendMessage(message);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the handler's thread and is the one place widgets and mPlayerState change;
		// returning false lets the Handler's own handleMessage run too.
		switch (msg.what) {
		case PLAYBACK_STARTED: // 成功启动播放
			// 更新按键的状态
			mPlayButton.setButtonOn();
			mPlayerState = PLAYBACK_STARTED;
			mAddCameraButton.setVisibility(View.INVISIBLE);
			mWaittingStartBar.setVisibility(View.INVISIBLE);
			mIsGetCameraInfo = false;
			mPlayButton.setEnabled(true);
			// 回放开启定时器
			mTimer = new Timer();
			mTimer.startTime(new updatePlaybackTime(), 1000);
			disableSeekbar(false);
			break;
		case FAILED_START_PLAYER:
			mPlayButton.setButtonOff();
			mPlayerState = PLAYBACK_STOPED;
			mWaittingStartBar.setVisibility(View.INVISIBLE);
			mAddCameraButton.setVisibility(View.VISIBLE);
			mIsGetCameraInfo = false;
			mPlayButton.setEnabled(true);
			disableSeekbar(false);
			break;
		case FINISH_STOP_PLAYER: // 停止播放完成，重置界面和定时器
			mPlayButton.setButtonOff();
			mPlayerState = PLAYBACK_STOPED;
			mAddCameraButton.setVisibility(View.VISIBLE);
			mWaittingStartBar.setVisibility(View.INVISIBLE);
			mAudioButton.setButtonOff();
			mPlayButton.setEnabled(true);
			// Text, bar and seek offset are all reset so the next playback counts from zero.
			mPlayedTimeTxt.setText("00:00:00"); 	// 播放时间重置
			mPlayedTimeSeekBar.setProgress(0); 		// 定位秒数
			mSeekBarInitValue = 0;
			if (null != mTimer) {
				mTimer.stopTime();
				mTimer = null;
			}
			break;
		case UPDATE_PLAYED_TIME: {
			Bundle data = msg.getData();
			if (null != data) {
				// pos is in seconds, matching the bar's max set in onActivityResult.
				int pos = data.getInt("PlaybackPos");
				mPlayedTimeSeekBar.setProgress(pos);
				mPlayedTimeTxt.setText(getPlayedTimeString(pos));
			}
			break;
		}
		case PLAYBACK_FINISHED: // 播放结束，停止播放并关闭定时器
			// The stop runs asynchronously; its FINISH_STOP_PLAYER later resets the widgets.
			stop();
			if (null != mTimer) {
				mTimer.stopTime();
				mTimer = null;
			}
			break;
		case FAILED_PAUSE_PLAYER:
		case FINISH_RESUME_PLAYER: // 处于播放状态
			mPlayButton.setButtonOn();
			mPlayerState = PLAYBACK_STARTED;
			mWaittingStartBar.setVisibility(View.INVISIBLE);
			mPlayButton.setEnabled(true);	
			disableSeekbar(false);
			break;
		case FINISH_PAUSE_PLAYER:
		case FAILED_RESUME_PLAYER: // 处于暂停状态
			mPlayButton.setButtonOff();
			mPlayerState = PLAYBACK_PAUSED;
			mWaittingStartBar.setVisibility(View.INVISIBLE);
			mPlayButton.setEnabled(true);
			disableSeekbar(false);
			break;
		default:
			break;
		}
		return false;
	}

	// 定时任务，用来更新回放时间
	private class updatePlaybackTime implements Runnable {
		@Override
		public void run() {
			try {
				if (mPlayer != null) {
					long time = mPlayer.getPlayedTime();
					Bundle data = new Bundle();
					// Example: 5 from the player plus an offset of 120 gives 125 seconds.
					data.putInt("PlaybackPos", (int) time + mSeekBarInitValue);
					sendMessage(UPDATE_PLAYED_TIME, data);
				}
				if (mTimer != null) {
					mTimer.updataTime();
				}
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			} catch (PlayerException e) {
				e.printStackTrace();
			}
		}
	}

	// 将播放时间转化为特定格式
	private String getPlayedTimeString(int duration) {
		// Example: 3725 seconds gives hour 1, minute 2, second 5, "01:02:05".
		int second = duration % 60;
		int minute = duration / 60 % 60;
		int hour = duration / 3600;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	@Override
	public void onMessageCallback(int what, int arg1, int arg2) {
		switch (what) {
		// Only codes 1 (media opened) and 101 (playback ended) are handled; other codes are
		// ignored, and both handled ones reach the UI through the handler.
		case 1: // 媒体打开成功
			sendMessage(PLAYBACK_STARTED);
			break;
		case 101: // 播放结束
			sendMessage(PLAYBACK_FINISHED);
			if (null != mTimer) {
				mTimer.stopTime();
			}
			break;
		}
	}
}
