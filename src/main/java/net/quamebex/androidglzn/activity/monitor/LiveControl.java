package net.quamebex.androidglzn.activity.monitor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Live play of one camera. The RTSP stream comes from the mcrsdk RtspClient: a stream header, then
 * one picture per frame. Each frame is decoded and drawn on the SurfaceView, kept for capture and
 * appended to a running recording (which starts with the stream header). Results go to the
 * LiveCallBack as the MSG_* codes.
 */
public class LiveControl implements RtspClientCallback {
	private static final String TAG = "LiveControl";

	/** Stopped (also the initial state). */
	public static final int LIVE_INIT = 0;
	/** Stream started, waiting for the first frame. */
	public static final int LIVE_STREAM = 1;
	/** Playing. */
	public static final int LIVE_PLAY = 2;

	public static final int MSG_RTSP_START_SUCCESS = 10000;
	public static final int MSG_MEDIA_PLAYER_FAIL = 10001;
	public static final int MSG_PLAY_SUCCESS = 10002;
	public static final int MSG_STOP_SUCCESS = 10003;
	public static final int MSG_RTSP_FAIL = 10006;
	public static final int MSG_SD_CARD_UNUSABLE = 10008;
	public static final int MSG_SD_CARD_FULL = 10009;
	public static final int MSG_CAPTURE_NOT_PLAYING = 10010;
	public static final int MSG_RECORD_NOT_PLAYING = 10011;
	public static final int MSG_AUDIO_NOT_PLAYING = 10012;

	private LiveCallBack mLiveCallBack;
	private String mUrl;
	private String mDeviceUser;
	private String mDevicePwd;
	private int mLiveState = LIVE_INIT;
	private int mEngineId = -1;
	private SurfaceHolder mHolder;
	private byte[] mHeader;
	private byte[] mLastFrame;
	private OutputStream mRecordStream;
	private boolean mAudioOpen;

	public void setLiveCallBack(LiveCallBack liveCallBack) {
		mLiveCallBack = liveCallBack;
	}

	public synchronized void setLiveParams(String url, String deviceUser, String devicePwd) {
		mUrl = url;
		mDeviceUser = deviceUser;
		mDevicePwd = devicePwd;
	}

	/** LIVE_INIT (0) stopped, LIVE_STREAM (1) starting, LIVE_PLAY (2) playing. */
	public synchronized int getLiveState() {
		return mLiveState;
	}

	private void sendMessage(int message) {
		LiveCallBack callBack = mLiveCallBack;
		if (callBack != null) {
			callBack.onMessageCallback(message);
		}
	}

	public void startLive(SurfaceView surfaceView) {
		int message;
		synchronized (this) {
			if (mLiveState != LIVE_INIT) {
				return;
			}
			RtspClient rtspClient = RtspClient.getInstance();
			mHolder = surfaceView == null ? null : surfaceView.getHolder();
			mEngineId = rtspClient.createRtspClientEngine(this, RtspClient.RTSPCLIENT_PROTOCOL_RTSP);
			if (mEngineId >= 0 && rtspClient.startRtspProc(mEngineId, mUrl, mDeviceUser, mDevicePwd)) {
				mLiveState = LIVE_STREAM;
				message = MSG_RTSP_START_SUCCESS;
			} else {
				rtspClient.releaseRtspClientEngineer(mEngineId);
				mEngineId = -1;
				message = MSG_RTSP_FAIL;
			}
		}
		sendMessage(message);
	}

	@Override
	public void onDataCallBack(int engineId, int dataType, byte[] data, int length, int timestamp) {
		int message = 0;
		synchronized (this) {
			if (engineId != mEngineId || mLiveState == LIVE_INIT) {
				return;
			}
			if (dataType == RtspClient.DATATYPE_HEADER) {
				mHeader = copy(data, length);
				return;
			}
			Bitmap frame = BitmapFactory.decodeByteArray(data, 0, length);
			if (frame == null) {
				if (mLiveState == LIVE_STREAM) {
					stopStream();
					message = MSG_MEDIA_PLAYER_FAIL;
				}
			} else {
				if (mLiveState == LIVE_STREAM) {
					mLiveState = LIVE_PLAY;
					message = MSG_PLAY_SUCCESS;
				}
				mLastFrame = copy(data, length);
				draw(frame);
				frame.recycle();
				if (mRecordStream != null) {
					try {
						mRecordStream.write(data, 0, length);
					} catch (IOException e) {
						Log.e(TAG, "record write failed", e);
						closeRecord();
					}
				}
			}
		}
		if (message != 0) {
			sendMessage(message);
		}
	}

	private static byte[] copy(byte[] data, int length) {
		byte[] out = new byte[length];
		System.arraycopy(data, 0, out, 0, length);
		return out;
	}

	private void draw(Bitmap frame) {
		Canvas canvas = mHolder == null ? null : mHolder.lockCanvas();
		if (canvas != null) {
			canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	/** 0 when dir can take size bytes, else MSG_SD_CARD_UNUSABLE or MSG_SD_CARD_FULL. */
	private static int checkStorage(String dir, long size) {
		File folder = new File(dir);
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !(folder.isDirectory() || folder.mkdirs())) {
			return MSG_SD_CARD_UNUSABLE;
		}
		return folder.getUsableSpace() < size ? MSG_SD_CARD_FULL : 0;
	}

	/** Saves the current frame as dir/fileName. */
	public boolean capture(String dir, String fileName) {
		int message;
		synchronized (this) {
			if (mLiveState != LIVE_PLAY || mLastFrame == null) {
				message = MSG_CAPTURE_NOT_PLAYING;
			} else {
				message = checkStorage(dir, mLastFrame.length);
				if (message == 0) {
					try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
						out.write(mLastFrame);
						return true;
					} catch (IOException e) {
						Log.e(TAG, "capture failed", e);
						return false;
					}
				}
			}
		}
		sendMessage(message);
		return false;
	}

	/** Starts writing the stream (header, then every frame) to dir/fileName. */
	public boolean startRecord(String dir, String fileName) {
		int message;
		synchronized (this) {
			if (mLiveState != LIVE_PLAY) {
				message = MSG_RECORD_NOT_PLAYING;
			} else if (mRecordStream != null) {
				return false;
			} else {
				message = checkStorage(dir, mLastFrame == null ? 0 : mLastFrame.length);
				if (message == 0) {
					try {
						mRecordStream = new FileOutputStream(new File(dir, fileName));
						if (mHeader != null) {
							mRecordStream.write(mHeader);
						}
						return true;
					} catch (IOException e) {
						Log.e(TAG, "record failed", e);
						closeRecord();
						return false;
					}
				}
			}
		}
		sendMessage(message);
		return false;
	}

	private void closeRecord() {
		if (mRecordStream != null) {
			try {
				mRecordStream.close();
			} catch (IOException e) {
				Log.e(TAG, "record close failed", e);
			}
			mRecordStream = null;
		}
	}

	public synchronized void stopRecord() {
		closeRecord();
	}

	public boolean startAudio() {
		synchronized (this) {
			if (mLiveState == LIVE_PLAY) {
				mAudioOpen = true;
				return true;
			}
		}
		sendMessage(MSG_AUDIO_NOT_PLAYING);
		return false;
	}

	public synchronized void stopAudio() {
		mAudioOpen = false;
	}

	/** Ends the stream and any recording; true if it was running. */
	private boolean stopStream() {
		if (mLiveState == LIVE_INIT) {
			return false;
		}
		closeRecord();
		mAudioOpen = false;
		RtspClient.getInstance().releaseRtspClientEngineer(mEngineId);
		mEngineId = -1;
		mHeader = null;
		mLastFrame = null;
		mLiveState = LIVE_INIT;
		return true;
	}

	public void stop() {
		boolean stopped;
		synchronized (this) {
			stopped = stopStream();
		}
		if (stopped) {
			sendMessage(MSG_STOP_SUCCESS);
		}
	}
}
