/*
 * Shows a live camera stream on a SurfaceView sized to the screen width at 4:3, with buttons to
 * pick a camera, start or stop playback, take a picture, record and toggle sound. The camera
 * address returned by the list screen is stored, and surfaceCreated then calls start() to play it.
 * Starting and stopping run on background threads that join each other through mStartThread and
 * mStopThread, so a stop waits for a pending start and the reverse. Results come back as Handler
 * messages to handleMessage on the main thread, which is the only place that changes mPlayState
 * and re-enables the play button.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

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

public class LivePlayerActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
        Handler.Callback, MediaPlayerMessageCallback{

    /**
     * Extra key sent to CameraListActivity by fetchCamera, with the value 0.
     */
    public static final String ACTIVITY_NAME = "ActivityName";
    private final String TAG = getClass().getSimpleName();
    /**
     * Message.what codes handled by handleMessage; they must stay distinct from each other and
     * from 1, which handleMessage treats as playback success.
     */
    private final int FAILED_START_PLAYER = 2;
    private final int FINISH_STOP_PLAYER = 3;

    // 视频播放窗口
    private SurfaceView mLiveView = null;

    // 语音按钮
    private SwitchButton mAudioButton = null;

    // 播放按钮
    private SwitchButton mPlayButton = null;

    // 录像按钮
    private Button mRecordButton = null;

    // 抓图按钮
    private Button mCaptureButton = null;

    // 接入摄像机窗口按钮
    private ImageButton mAddCameraButton = null;

    // 语音状态标识
    private boolean mAudioState = false;

    // 播放状态标识
    private boolean mPlayState = false;

    // 录像状态标识
    private boolean mRecordState = false;

    // 播放地址
    private Uri mUri = null;

    // 截屏图片整数
    private int mPictureIndex = 0;

    // 录像整数
    private int mRecordIndex = 0;

    // 随机数
    private Random mRandom = null;

    // 播放器
    private MediaPlayer mPlayer = null;

    /**
     * Request code passed to startActivityForResult in fetchCamera and matched in
     * onActivityResult; CAMERA_INFO is the result extra that holds the camera address.
     */
    private final int PLAYER_FETCH_CAMERA = 0;
    private final String CAMERA_INFO = "CameraInfo";

    // 判断是否获取到摄像机信息的标识。
    private boolean mIsGetCameraInfo = false;

    // mCameraInfo为播放视频的地址
    private String mCameraInfo = "";

    // 消息句柄
    private Handler mMessageHandler = null;

    // 显示链接状态的ProgressBar
    private ProgressBar mWaittingStartBar = null;

    // 开始连接线程
    private Thread mStartThread = null;

    // 停止连接线程
    private Thread mStopThread = null;

    // 视频页面
    public LivePlayerActivity() {

    }

    /**
     * getView must run before initView because initView resizes mLiveView; getView also registers
     * the surface callbacks that drive playback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);
        getView();
        initView();
        initLive();
    }

    // 获取界面控件
    private void getView() {

        mLiveView = (SurfaceView) findViewById(R.id.live_view);
        // Registering here makes surfaceCreated and surfaceDestroyed start playback or attach the
        // player to the surface as the view appears and disappears.
        mLiveView.getHolder().addCallback(this);
        mPlayButton = (SwitchButton) findViewById(R.id.play_button);
        mCaptureButton = (Button) findViewById(R.id.capture_button);
        mRecordButton = (Button) findViewById(R.id.record_button);
        mAudioButton = (SwitchButton) findViewById(R.id.audio_button);
        mAddCameraButton = (ImageButton) findViewById(R.id.add_camera_button);
        mWaittingStartBar = (ProgressBar) findViewById(R.id.waitting_start_bar);
    }

    // 初始化界面控件
    private void initView() {

        // 播放窗口宽高比 4:3
        int height = 0;
        // Height is three quarters of the screen width; for a width of 1080, temp is 3240 / 4 =
        // 810.0, so the view becomes 1080 by 810.
        int width = ScreenInfoUtil.getScreenWidth(this);
        double temp = 3 * ScreenInfoUtil.getScreenWidth(this);
        temp /= 4;
        height = (int) temp;
        ViewGroup.LayoutParams params = mLiveView.getLayoutParams();
        params.height = height;
        params.width = width;
        mLiveView.setLayoutParams(params);
    }

    // 初始化播放相关参数
    private void initLive() {

        // An unseeded generator gives a different sequence of numbers each time the activity is
        // created, so capture and record file names differ between sessions.
        mRandom = new Random();
        createMessageHandler();
    }

    // 建立消息Handler
    private void createMessageHandler() {
        mMessageHandler = new Handler(this);
    }

    // 获取摄像机信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e(TAG, "requestCode: " + requestCode + "resultCode: " + resultCode);
        switch (requestCode) {
        case PLAYER_FETCH_CAMERA:

            // A result code of 0 is RESULT_CANCELED. It leaves the screen as it was before the pick.
            if (resultCode == 0) {
                mAddCameraButton.setVisibility(View.VISIBLE);
                return;
            }

            // 获取摄像机信息
            if (data == null) {
                Log.e(TAG, "onActivityResult: data is null!");
                mAddCameraButton.setVisibility(View.VISIBLE);
                return;
            }

            String cameraInfo = data.getStringExtra(CAMERA_INFO);
            if (cameraInfo == null || cameraInfo.equals("")) {
                mAddCameraButton.setVisibility(View.VISIBLE);
                return;
            }
            // Playback does not start here: setting mIsGetCameraInfo makes the next surfaceCreated
            // call start(), which plays mCameraInfo.
            mWaittingStartBar.setVisibility(View.VISIBLE);
            mIsGetCameraInfo = true;
            mCameraInfo = cameraInfo;
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.add_camera_button:

            // 获取摄像机信息
            fetchCamera();
            break;
        case R.id.play_button:

            // 打开或关闭视频
            playBtnEvent();
            break;
        case R.id.capture_button:

            // 抓图
            captureBtnEvent();
            break;
        case R.id.record_button:

            // 录像
            recordBtnEvent();
            break;
        case R.id.audio_button:

            // 打开或关闭语音
            audioBtnEvent();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back starts the background stop and finishes the activity; onDestroy then sees the live
        // stop thread and does not start a second stop.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stop();
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback only when no stop is already in progress.
        if (mStopThread == null || !mStopThread.isAlive()) {
            stop();
        }
    }

    // 播放/停止按钮点击事件处理函数
    private void playBtnEvent() {

        // The button stays disabled until handleMessage receives a success, failure or
        // stop-finished message, so a second press cannot start overlapping work.
        mPlayButton.setEnabled(false);
        if (mPlayState) {
            mWaittingStartBar.setVisibility(View.VISIBLE);
            stop();
        } else {
            mAddCameraButton.setVisibility(View.INVISIBLE);
            mWaittingStartBar.setVisibility(View.VISIBLE);
            start();
        }
    }

    private void start() {

        // Waits for any pending stop so that a new player is not created while the old one is
        // still being released. On failure it releases whatever startPlay left in mPlayer and
        // posts FAILED_START_PLAYER. Success is not posted here; it arrives through
        // onMessageCallback.
        mStartThread = new Thread(new Runnable() {

            public void run() {

                // 等待停止线程结束
                try {
                    if (mStopThread != null) {
                        mStopThread.join();
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                final boolean isStarted = startPlay();
                if (!isStarted) {
                    stopPlay();
                    sendMessage(FAILED_START_PLAYER);
                }
            }
        }, "Start Playing Thread");
        if (mStartThread != null) {
            mStartThread.start();
        }
    }

    private void stop() {

        // Waits for any running start so that stopPlay sees the player that start created, then
        // always posts FINISH_STOP_PLAYER, even when there was nothing to stop.
        mStopThread = new Thread(new Runnable() {

            public void run() {

                // 等待开始线程结束
                try {
                    if (mStartThread != null) {
                        mStartThread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                stopPlay();
                sendMessage(FINISH_STOP_PLAYER);
            }
        }, "StopPlayThread");
        if (mStopThread != null) {
            mStopThread.start();
        }
    }

    // 开始播放
    private boolean startPlay() {

        // 判断是否已经播放了
        if (mPlayer != null && mPlayer.getState() == 1) {
            return true;
        }

        boolean isStarted = false;

        try {
            // If start() throws after the factory succeeds, mPlayer is already set and isStarted
            // stays false, so the start thread's stopPlay releases that player.
            mUri = Uri.parse(mCameraInfo);
            mPlayer = MediaPlayerFactory.createMediaPlayer(mUri);
            mPlayer.setMessageCallback(this);
            mPlayer.start(mLiveView);

            isStarted = true;
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        }
        return isStarted;
    }

    // 停止播放
    private boolean stopPlay() {

        // Returns false when there is no player. Audio and recording are stopped before the player
        // itself; if stopRecord throws, mRecordState stays true. Clearing mPlayer makes the
        // capture, record and audio handlers return early afterwards.
        if (mPlayer == null) {
            return false;

        }
        if (mAudioState) {
            mPlayer.stopAudio();
            mAudioState = false;
        }
        if (mRecordState) {
            try {
                stopRecord();
                mRecordState = false;
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
        }
        mPlayer.stop();
        mPlayer = null;
        return true;
    }

    // 截屏
    private boolean captureBtnEvent() {

        if (mPlayer == null) {
            return false;
        }
        try {
            // nextInt can be negative, so a value of -42 gives the file name "mlh-42.jpg".
            mPictureIndex = mRandom.nextInt();
            mPlayer.capture(FilePathUtil.getPictureDirPath().getAbsolutePath(), "mlh" + mPictureIndex + ".jpg");

            // 截屏声音
            AudioPlayUtil.playAudioFile(this, R.raw.capture);
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
        // Returns false on every path, and onClick ignores the result.
        return false;
    }

    // 录像
    private void recordBtnEvent() {
        // mRecordState becomes true only when a player existed, because startRecord returns
        // silently without one; if either call throws, the flag is left unchanged.
        if (mRecordState) {
            try {
                stopRecord();
                mRecordState = false;
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
        } else {
            try {
                startRecord();
                mRecordState = mPlayer != null;
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
        }
    }

    // 开始录像
    private void startRecord() throws MediaPlayerException {

        if (mPlayer == null) {
            return;
        }
        // The file name uses a fresh random number each time, as capture does.
        mRecordIndex = mRandom.nextInt();
        mPlayer.startRecord(FilePathUtil.getVideoDirPath().getAbsolutePath(), "mlhRecord" + mRecordIndex + ".mp4");
    }

    // 停止录像
    private void stopRecord() throws MediaPlayerException {

        if (mPlayer == null) {
            return;
        }
        mPlayer.stopRecord();
    }

    // 语音按钮点击事件响应函数
    private void audioBtnEvent() {

        // Both helpers return without changing the flag or the button when no player exists.
        if (mAudioState) {
            stopAudio();
        } else {
            startAudio();
        }
    }

    // 开始语音
    private void startAudio() {

        if (mPlayer == null) {
            return;
        }
        try {
            mPlayer.startAudio();
            mAudioButton.setButtonOn();
            mAudioState = true;
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    // 停止语音
    private void stopAudio() {

        if (mPlayer == null) {
            return;
        }
        mPlayer.stopAudio();
        mAudioButton.setButtonOff();
        mAudioState = false;
    }

    // 获取摄像机信息
    private void fetchCamera() {

        // The add button is hidden while the list is open, and onActivityResult shows it again on
        // cancel, on missing data or on an empty address.
        Intent intent = new Intent(this, CameraListActivity.class);
        intent.putExtra(ACTIVITY_NAME, 0);
        startActivityForResult(intent, PLAYER_FETCH_CAMERA);
        mAddCameraButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // After a new camera pick this starts playback. Otherwise it attaches the existing player
        // to the newly created surface, for example when the screen is shown again.
        if (holder == null) {
            return;
        }
        if (mIsGetCameraInfo) {
            start();
        } else {
            if (mPlayer == null) {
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

        if (mPlayer == null) {
            return;
        }
        // Only the view surface is released; the player is kept so that the next surfaceCreated
        // can attach it again.
        mPlayer.destroyViewSurface();
    }

    // 视频大小变化
    @Override
    public void surfaceChanged(SurfaceHolder holer, int format, int w, int h) {

    }

    /**
     * Called from the start and stop threads and from player callbacks; the Handler was created in
     * onCreate on the main thread, so handleMessage runs there.
     */
    private void sendMessage(int message) {
        final Message msg = new Message();
        msg.what = message;
        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(msg);
        }
    }

    // 消息处理回调函数
    @Override
    public boolean handleMessage(Message msg) {

        // Success and failure both clear mIsGetCameraInfo, so a later surfaceCreated attaches the
        // surface instead of starting again; stop-finished leaves the flag as it is.
        switch (msg.what) {
        case FINISH_STOP_PLAYER:
            mPlayButton.setButtonOff();
            mPlayState = false;
            mAddCameraButton.setVisibility(View.VISIBLE);
            mWaittingStartBar.setVisibility(View.GONE);
            mAudioButton.setButtonOff();
            mPlayButton.setEnabled(true);
            break;
        case FAILED_START_PLAYER:
            mPlayButton.setButtonOff();
            mPlayState = false;
            mWaittingStartBar.setVisibility(View.GONE);
            mAddCameraButton.setVisibility(View.VISIBLE);
            mIsGetCameraInfo = false;
            mPlayButton.setEnabled(true);
            break;
        case 1:
            // 播放成功
            mPlayButton.setButtonOn();
            mPlayState = true;
            mAddCameraButton.setVisibility(View.INVISIBLE);
            mWaittingStartBar.setVisibility(View.GONE);
            mIsGetCameraInfo = false;
            mPlayButton.setEnabled(true);
            break;
        default:
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    // 播放回调函数
    @Override
    public void onMessageCallback(int arg0, int arg1, int arg2) {
        // Only code 1 from the player (the stream opened) is reported as playback success.
        if (arg0 == 1) {
            sendMessage(1);
        }
        CLog.e(TAG, "message: " + arg0);
    }
}
