/*
 * Plays one fixed local video file in a full-screen activity and drives it from on-screen buttons
 * and a seek bar. onCreate reads the screen size, builds the player from a parsed file URI and
 * wires the views, and that order matters: the layout uses the screen width, and surfaceCreated
 * needs the player to exist already. Each button maps to one player call, and
 * mCurrentPlaybackStatus keeps the buttons in step with the player. While playing, a one-second
 * timer thread reads the played time and posts it through MyHandler, which updates the time text
 * and seek bar on the UI thread. A file-end callback from the player goes the same way and ends in
 * stop().
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.quamebex.androidglzn.R;

public class FilePlayerActivity extends Activity implements OnClickListener ,SurfaceHolder.Callback,MediaPlayerMessageCallback,SeekBar.OnSeekBarChangeListener{

	private final String TAG = "FilePlayerActivity";

	
	/**
	 * Shown as both the elapsed and total time whenever nothing is loaded; it is the result
	 * changeTimeFormat gives for zero.
	 */
	private final String PLAYING_BEGIN_TIME = "00:00:00";
	
	//message about
	private final int FILE_FINISHED = 1;
	/**
	 * Values for Message.what that MyHandler dispatches on; sendMessage is the only place that
	 * builds them.
	 */
	private final int UPDATE_PLAYING_TIME = 0;
	
	//状态
	private final int STATUS_STOP = 0;
	/**
	 * These values are compared directly with mMediaPlayer.getState() in play, fast, slow and
	 * audio, so they must match the numbers the player returns for the same states.
	 */
	private final int STATUS_PLAYING = 1;
	private final int STATUS_PAUSE = 2;
	

	private final int TIMEER_TIME = 1000; //计时器间隔
	private final int SLEEP_TIME = 500; //停止播放到获取播放时间线程延时
	
	/**
	 * A local copy of the player state, read by the surface callbacks to decide whether to pause
	 * or resume, and set again by start, pause, resume and stop.
	 */
	private int mCurrentPlaybackStatus = STATUS_STOP; //正在播放的状态

	/**
	 * Static, so a single timer slot is shared by every instance of this activity; stopTimer
	 * cancels whatever timer is there.
	 */
	private static Timer mTimer;
	/**
	 * Total length as reported by the player. It becomes the seek bar maximum, and
	 * changeTimeFormat treats it as seconds.
	 */
	private long mTotalTime = 0; //视频的总时长
	
	private float mScreenDensity = 0; //Display 的密度
	private int mScreenWidth = 0, mScreenHeight = 0; // 屏幕宽度和高度

	private SurfaceView          mFilePlayerSurfaceView = null;
	private ImageButton          mStartPlaybackBtn      = null;
	private ImageButton          mAudioImageButton      = null;
	private ImageButton          mCaputerImageButton    = null;
	private ImageButton          mFastImageButton       = null;
	private ImageButton          mSlowImageButton       = null;
	private ImageButton          mStopImageButton       = null;
	private ImageButton          mPauseImageButton      = null;
	private TextView             mPlaybackBeginTimeTxt  = null;
	private TextView             mPlaybackEndTimeTxt    = null;
	private RelativeLayout       mSurfaceViewLayout     = null;
	private RelativeLayout       mCenterLayout          = null;
	private SeekBar              mPlaybackTimeBar       = null;
	/**
	 * Created while the activity is constructed, so its messages run on the main thread, where the
	 * views may be touched.
	 */
	private Handler              mMessageHandler       = new MyHandler();
	private Toast                mToast                 = null;
	private TimerTask            mTimerTask             = null;
	private MediaPlayer          mMediaPlayer           = null;

	
	private boolean mAudioIsOpen = false;
	private boolean DEBUG = true;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_player);
		
		removeSystemTitleBar();
		getScreenInformation();
		initFilePlayer();
		setUpView();
	}
	
	 /**
	  * Runs posted messages on the main thread: time ticks refresh the labels and seek bar, and a
	  * finished file stops playback.
	  */
	 class MyHandler extends Handler {  

		 	@Override  
	        public void handleMessage(Message msg) {  
	            switch (msg.what) {  
	            
	            case UPDATE_PLAYING_TIME:
	            	handleUpdatePlayingTime(msg);
	            	break;
	                
	         
	            case FILE_FINISHED:
	            	handlePlaybackFinished();
	            	break;
	            	
	            default:  
	                 break;  
	           }  
	        }

	 }  	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	//点击手机自带的返回键
        	pressKeyBack();
        }
        return false;
	}
	
	/**
	 * Stops the player, resets every control to its idle look, and then closes the activity.
	 */
	private void pressKeyBack(){
 
		if(mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		exitPlayback();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the player again on destroy, even if the back key already stopped it.
		if(mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.start_playback_btn :
			play();
			break;
		case R.id.slow_image_button :
			slow();
			break;
		case R.id.pause_image_button :
			pause();
			break;
		case R.id.fast_image_button :
			fast();
			break;
		case R.id.stop_image_button :
			stop();
			break;
		case R.id.caputer_image_button :
			capture();
			break;
		case R.id.audio_image_button :
			audio();
			break;
		}

	}
	
	/**
	 * When the surface returns after surfaceDestroyed paused playback, this resumes before the new
	 * surface is attached. With no player it only logs, so initFilePlayer must run before the
	 * surface exists.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if(holder == null) {
			if(DEBUG) {
				Log.e(TAG, "surfaceCreated fail, holder is null !");
			}
			return;
		}
		if(mMediaPlayer == null) {
			if(DEBUG) {
				Log.e(TAG, "surfaceCreated fail, mMediaPlayer is null !");
			}
			return;
		}
		if(STATUS_PAUSE == mCurrentPlaybackStatus) {
			resume();
		}
		try {
			mMediaPlayer.createViewSurface(holder);
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	/**
	 * Paused or playing playback is paused before the surface is detached, so frames are not drawn
	 * to a surface that is gone; surfaceCreated undoes this.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		if(mMediaPlayer != null) {
			if(STATUS_STOP != mCurrentPlaybackStatus) {
				pause();
			}
			mMediaPlayer.destroyViewSurface();
		}
	}
	
	/** 
	 * 去掉系统的标题栏
	 */
	private void removeSystemTitleBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	
	/** 
	 * 获取当前手机的屏幕信息
	 */
	private void getScreenInformation() {
		// The width filled in here is read later by setUpView, which sizes the video area from it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenDensity = dm.density;
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
		System.out.println(mScreenWidth);
		System.out.println(mScreenHeight);
		System.out.println(mScreenDensity);
	}
	
	/**
	 * 初始化 file player
	 */
	private void initFilePlayer() {
		// Any MediaPlayerException is only printed, which leaves mMediaPlayer null; every control
		// then returns early or logs.
		String playbackPath = "file:///mnt/sdcard/player/20121029/no_voice_one.mp4";
		Uri uri = Uri.parse(playbackPath);
         try {
			mMediaPlayer = MediaPlayerFactory.createMediaPlayer(uri);
			
			Log.e(TAG, "mMediaPlayer is " + mMediaPlayer);
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * 设置对应的view
	 */
	private void setUpView() {
		
		mFilePlayerSurfaceView = (SurfaceView) findViewById(R.id.file_player_surface_view);
		// This activity receives the surface lifecycle calls, which attach the player's view to
		// this surface and detach it again.
		mFilePlayerSurfaceView.getHolder().addCallback(this);
        
        mStartPlaybackBtn = (ImageButton) findViewById(R.id.start_playback_btn);
        mPauseImageButton = (ImageButton) findViewById(R.id.pause_image_button);
        // Only one of the play and pause buttons shows at a time: start and resume show pause,
        // while pause and exitPlayback show play.
        mPauseImageButton.setVisibility(View.INVISIBLE);
        mPauseImageButton.setOnClickListener(this);
        mStartPlaybackBtn.setOnClickListener(this);
        mAudioImageButton = (ImageButton) findViewById(R.id.audio_image_button);
        mAudioImageButton.setOnClickListener(this);
        
        mCaputerImageButton = (ImageButton) findViewById(R.id.caputer_image_button);
        mCaputerImageButton.setOnClickListener(this);
        
        mFastImageButton = (ImageButton) findViewById(R.id.fast_image_button);
        mFastImageButton.setOnClickListener(this);
        
        mSlowImageButton = (ImageButton)findViewById(R.id.slow_image_button);
        mSlowImageButton.setOnClickListener(this);
        
        mStopImageButton = (ImageButton)findViewById(R.id.stop_image_button);
        mStopImageButton.setOnClickListener(this);
        
        mPlaybackEndTimeTxt = (TextView)findViewById(R.id.playback_end_time_txt);
        mPlaybackBeginTimeTxt = (TextView)findViewById(R.id.playback_begin_time_txt);
        
        mPlaybackTimeBar = (SeekBar)findViewById(R.id.playback_time_bar);
        mPlaybackTimeBar.setOnSeekBarChangeListener(this);
        
        mSurfaceViewLayout = (RelativeLayout)findViewById(R.id.surface_view_layout);
        mCenterLayout = (RelativeLayout)findViewById(R.id.center_layout);
        
        // Gives the video area a 4:3 shape from the screen width, e.g. 720 pixels wide gives 720 *
        // 3 / 4 = 540 tall.
        mSurfaceViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth * 3/ 4));
        mCenterLayout.setGravity(Gravity.CENTER);
        
        mPlaybackEndTimeTxt.setText(PLAYING_BEGIN_TIME);
        mPlaybackBeginTimeTxt.setText(PLAYING_BEGIN_TIME);
	}
	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
         
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Halts the ticker while the thumb is being dragged, so timer updates do not pull it back
		// to the played position.
		stopTimer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		// Maps the thumb position onto the file length. Because start sets the max to mTotalTime,
		// the rate is normally progress over total, e.g. 50 of 200 gives 0.25, so the seek is to
		// 50, passed to the player as 50000.
		float rate = (float) mPlaybackTimeBar.getProgress() / (float) mPlaybackTimeBar.getMax();
		
		long seekTime = (long) (mTotalTime * rate);

		if (mMediaPlayer == null || seekBar == null) {
			return;
		}

		// A paused player is resumed before the seek, so playback goes on from the new position.
		if (STATUS_PAUSE == mMediaPlayer.getState()) {
			resume();
		}

		try {
			mMediaPlayer.setPlayedTime(seekTime * 1000, null);
		} catch (MediaPlayerException e1) {
			e1.printStackTrace();
		} catch (PlayerException e1) {
			e1.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		}
		
		// Blocks the UI thread for SLEEP_TIME ms before restarting the ticker, whose first read is
		// immediate, so that read comes only after the seek call has had that long.
		SystemClock.sleep(SLEEP_TIME);
		updatePlayingTime();
	}
	
	private void play() {
		if(mMediaPlayer == null) {
			return;
		}
		// Takes the state from the player rather than the local field, so the button toggles
		// stopped to started, playing to paused, and paused to resumed.
		mCurrentPlaybackStatus = mMediaPlayer.getState();
		
		switch(mCurrentPlaybackStatus) {
		case STATUS_STOP :
			start();
			break;
		case STATUS_PLAYING :
			pause();
			break;
		case STATUS_PAUSE :
			resume();
			break;
		}
	}
	
	private void start() {
		if(mFilePlayerSurfaceView == null) {
			return;
		}
		// If start fails, the method returns before changing any button, callback or timer, so the
		// UI stays in its stopped look.
		try {
			mMediaPlayer.start(mFilePlayerSurfaceView);
		} catch (MediaPlayerException e) {
			e.printStackTrace();
			return;
		} catch (PlayerException e) {
			e.printStackTrace();
			return;
		} catch (PNetSDKException e) {
			e.printStackTrace();
			return;
		} catch (DNetSDKException e) {
			e.printStackTrace();
			return;
		}
		mStartPlaybackBtn.setVisibility(View.INVISIBLE);
		mPauseImageButton.setVisibility(View.VISIBLE);
		
		try {
			// The message callback is set only after a successful start, so file-end events arrive
			// only from then on.
			mMediaPlayer.setMessageCallback(this);
			mTotalTime = mMediaPlayer.getFileLengthOfTime();
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
		
		String timeStr = changeTimeFormat((int)mTotalTime);
		mPlaybackEndTimeTxt.setText(timeStr);
		// Makes seek bar progress and played-time values share one scale, which
		// handleUpdatePlayingTime and onStopTrackingTouch depend on.
		mPlaybackTimeBar.setMax((int) mTotalTime);
		updatePlayingTime();
		mCurrentPlaybackStatus = STATUS_PLAYING;
	}
	
	private void pause() {
		
		try {

			mMediaPlayer.pause();
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
		
		// Even if the player call fails, the ticker is stopped and the UI and status switch to
		// paused.
		stopTimer();
		mStartPlaybackBtn.setBackgroundResource(R.drawable.media_player_item_play_button_background);
		mStartPlaybackBtn.setVisibility(View.VISIBLE);
		mPauseImageButton.setVisibility(View.INVISIBLE);
		mCurrentPlaybackStatus = STATUS_PAUSE;
	}
	
	private void resume() {
		
		try {
			mMediaPlayer.resume();
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
		// Restarts the ticker that pause stopped; its first tick fires at once.
		updatePlayingTime();
		mStartPlaybackBtn.setVisibility(View.INVISIBLE);
		mPauseImageButton.setVisibility(View.VISIBLE);
		mCurrentPlaybackStatus = STATUS_PLAYING;
	}
	
	
	private void audio() {
		
		if(mMediaPlayer == null) {
			return;
		}
		// Sound toggles only while playing; when paused or stopped the tap is ignored and the icon
		// keeps its state.
		if (STATUS_PLAYING != mMediaPlayer.getState()) {
			return;
		}

		if (mAudioIsOpen) {
			mMediaPlayer.stopAudio();
			mAudioImageButton.setBackgroundResource(R.drawable.audio_image_button_off);
			mAudioIsOpen = false;
		} else {
			// The flag and icon turn on even if startAudio throws, since the exception is only
			// printed.
			try {
				mMediaPlayer.startAudio();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
			mAudioImageButton.setBackgroundResource(R.drawable.audio_image_button_on);
			mAudioIsOpen = true;
		}
	}
	

	private void capture() {
	
		if (mMediaPlayer == null) {
			return;
		}
		// Builds a timestamped file name in the picture folder; the shutter sound and toast follow
		// only if capture does not throw.
		String pictureName = getPictureName();
		if (pictureName == null) {
			return;
		}
		
		try {
			mMediaPlayer.capture(FilePathUtil.getPictureDirPath().getAbsolutePath(), pictureName);
			AudioPlayUtil.playAudioFile(this, R.raw.capture);
			myToast(R.string.capture);
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (com.mobile.exception.MediaPlayerException e) {
			e.printStackTrace();
		}
	}
	

	private void stop() {
	
		if(mMediaPlayer == null) {
			if(DEBUG) {
				Log.e(TAG, "handleStop() fail, mMediaPlayer is null !");
			}
			return;
		}
		// The timer is cancelled before the player stops, so no pending tick can post an elapsed
		// time after exitPlayback resets the labels.
		stopTimer();
		mMediaPlayer.stop();
		mCurrentPlaybackStatus = STATUS_STOP;
		exitPlayback();
	}
	
	private void fast()
	{
		if (mMediaPlayer == null || mMediaPlayer.getState() != STATUS_PLAYING) {
			return;
		}
		try {
			mMediaPlayer.fast();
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

	private void slow()
	{
		if (mMediaPlayer == null || mMediaPlayer.getState() != STATUS_PLAYING) {
			return;
		}
		try {
			mMediaPlayer.slow();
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
	
	/**
	 * arg1 holds the played time that the timer read, used both as the text in seconds and as the
	 * seek bar progress.
	 */
	private void handleUpdatePlayingTime(Message msg) {

		String playedTimeStr = changeTimeFormat(msg.arg1);
		mPlaybackBeginTimeTxt.setText(playedTimeStr);
		mPlaybackTimeBar.setProgress(msg.arg1);
	}
	
	/**
	 * Runs on the main thread because onMessageCallback routes the file-end event through the
	 * handler.
	 */
	private void handlePlaybackFinished() {
		stop();
	}
	
	/**
	 * Returns the controls to the idle look: zero times, sound off, and the play button with its
	 * stop background. It does not touch the player or the timer.
	 */
	private void exitPlayback(){
	
		mPlaybackTimeBar.setProgress(0);
		mPlaybackBeginTimeTxt.setText(PLAYING_BEGIN_TIME);
		mPlaybackEndTimeTxt.setText(PLAYING_BEGIN_TIME);
		mAudioImageButton.setBackgroundResource(R.drawable.audio_image_button_off);
		mAudioIsOpen = false;
		mStartPlaybackBtn.setBackgroundResource(R.drawable.media_player_item_stop_button_background);
		mStartPlaybackBtn.setVisibility(View.VISIBLE);
		mPauseImageButton.setVisibility(View.INVISIBLE);
	}
	

	

	private void stopTimer() {
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	
	/**
	 * Stops any running timer first, so repeated calls from start, resume or a seek leave only one
	 * ticker.
	 */
	private void updatePlayingTime() {
		// 先取消已有的计时器，避免重复计时
		stopTimer();
		// A daemon timer, so it does not hold the process open. Its task runs on the timer thread
		// and so only posts messages instead of touching views.
		mTimer = new Timer(true);
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				
				if(mMediaPlayer == null) {
					return;
				}
				long playedTime = 0;
				try {
					playedTime = mMediaPlayer.getPlayedTime();
				} catch (MediaPlayerException e) {
					e.printStackTrace();
				} catch (PlayerException e) {
					e.printStackTrace();
				}
				sendMessage(UPDATE_PLAYING_TIME, playedTime);
				
			}
		};
		
		if(mTimerTask == null) {
			if(DEBUG) {
				Log.e(TAG, "mTimerTask is " + mTimerTask);
			}
			return;
		}
		// The first read happens at once, then one every TIMEER_TIME ms until stopTimer cancels
		// it.
		mTimer.schedule(mTimerTask, 0, TIMEER_TIME);
		
	}
	
	/**
	 * Splits a count of seconds into hours, minutes and seconds, e.g. 3725 gives 1 hour, 125 left,
	 * 2 minutes, 5 seconds, so "01:02:05". Hours are not wrapped, so 100 hours prints as three
	 * digits.
	 */
	private String changeTimeFormat(int time) {

		int hour = time / 3600;
		int left = time - hour * 3600;
		int minute = left / 60;
		left = left - minute * 60;
		int second = left % 60;
		String timeStr = String
				.format("%02d:%02d:%02d", hour, minute, second);

		return timeStr;
	}
	

	private String getPictureName() {

		Calendar calendar = Calendar.getInstance();
		if (calendar == null) {
			Log.e(TAG, "getPictureName, calendar is null");
			return null;
		}

		// Writes a 17-digit stamp: four-digit year, then month, day, hour, minute and second at
		// two digits each, then milliseconds at three. One is added to the month because
		// Calendar.MONTH counts from zero.
		StringBuilder pictureName = new StringBuilder(
				String.format("%04d%02d%02d%02d%02d%02d%03d",
						calendar.get(Calendar.YEAR),
						(calendar.get(Calendar.MONTH) + 1),
						calendar.get(Calendar.DAY_OF_MONTH),
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE),
						calendar.get(Calendar.SECOND),
						calendar.get(Calendar.MILLISECOND)));

		pictureName.append("笨笨007.jpg");
		return pictureName.toString();
	}
	
	/**
	 * Reuses a single toast, so quick repeated captures change its text instead of queueing more
	 * toasts.
	 */
	private void myToast(int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(this, getString(resId),
					Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(resId);
		}
		mToast.show();
	}
	
	


	private void sendMessage(int msgtype, long playedTime) {
		Message msg = new Message();
		msg.what = msgtype;
		// Message.arg1 is an int, so the long time is cast down here.
		msg.arg1 = (int)playedTime;
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}

	@Override
	public void onMessageCallback(int messageType, int arg1, int arg2) {
		
		switch (messageType){
		// Only player message type 1 is handled; any other type is ignored.
		case 1: // 文件播放结束
			sendMessage(FILE_FINISHED, 0);
			break;

		}
	}
}
