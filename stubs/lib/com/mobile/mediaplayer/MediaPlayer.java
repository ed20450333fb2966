// Stand-in for the camera vendor's mediaplayer SDK: no network and no decoder. The player makes its
// own frames (source name, position and speed drawn on them), 10 per second of play, shows them on
// the view, writes them to a recording and captures them as JPEG files.
// Sources: a file:// URI (an MP4 file, played to the length its movie header gives; /mnt/sdcard and
// /sdcard are the phone's external storage, as their links on a phone make them), a playback
// stream (any URI naming startTime and endTime, epoch ms), or a live stream (other rtsp/hik URIs).
// Messages: a stream sends MSG_OPENED when it opens (again after each seek) and a playback stream
// MSG_PLAYBACK_END at its end; a file sends MSG_FILE_END at its end.
package com.mobile.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaPlayer {
	public static final int STATE_STOP = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int MSG_OPENED = 1;
	public static final int MSG_FILE_END = 1;
	public static final int MSG_PLAYBACK_END = 101;
	private static final int FRAME_MS = 100;
	private static final int MAX_SPEED = 4; // 2^4 = 16x, 2^-4 = 1/16x
	private static final Pattern START = Pattern.compile("startTime=(\\d+)");
	private static final Pattern END = Pattern.compile("endTime=(\\d+)");

	private final Uri mUri;
	private final File mFile;
	private final boolean mLive;
	private long mDurationMs;
	private volatile int mState = STATE_STOP;
	private volatile Thread mThread;
	private boolean mAnnounce;
	private MediaPlayerMessageCallback mCallback;
	private SurfaceHolder mHolder;
	private int mWidth;
	private int mHeight;
	private long mPositionMs;
	private long mBaseMs;
	private int mSpeed;
	private boolean mAudio;
	private OutputStream mRecord;

	MediaPlayer(Uri uri) throws MediaPlayerException {
		String scheme = uri == null ? null : uri.getScheme();
		mUri = uri;
		if ("file".equals(scheme)) {
			mFile = localFile(uri.getPath());
			mLive = false;
		} else if ("rtsp".equals(scheme) || "hik".equals(scheme)) {
			mFile = null;
			long start = find(START, uri.toString());
			long end = find(END, uri.toString());
			mLive = start < 0 || end < 0;
			if (!mLive && end <= start) {
				throw new MediaPlayerException("empty playback time range: " + uri);
			}
			mDurationMs = end - start;
		} else {
			throw new MediaPlayerException("unsupported source: " + uri);
		}
	}

	private static long find(Pattern p, String s) {
		Matcher m = p.matcher(s);
		return m.find() ? Long.parseLong(m.group(1)) : -1;
	}

	public void setMessageCallback(MediaPlayerMessageCallback callback) {
		mCallback = callback;
	}

	public int getState() {
		return mState;
	}

	public synchronized void start(SurfaceView view)
			throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException {
		if (view == null) {
			throw new PlayerException("no view");
		}
		if (mState != STATE_STOP) {
			throw new PlayerException("already started");
		}
		if (mFile != null) {
			mDurationMs = fileDuration(mFile);
		}
		mWidth = view.getWidth() > 0 ? view.getWidth() : 352;
		mHeight = view.getHeight() > 0 ? view.getHeight() : 288;
		mHolder = view.getHolder();
		mPositionMs = 0;
		mBaseMs = 0;
		mSpeed = 0;
		mAnnounce = mFile == null;
		mState = STATE_PLAYING;
		mThread = new Thread("MediaPlayer") {
			@Override
			public void run() {
				play(this);
			}
		};
		mThread.setDaemon(true);
		mThread.start();
	}

	private static File localFile(String path) {
		for (String root : new String[] {"/mnt/sdcard/", "/sdcard/"}) {
			if (path.startsWith(root)) {
				return new File(Environment.getExternalStorageDirectory(), path.substring(root.length()));
			}
		}
		return new File(path);
	}

	/** Length in ms from the MP4 movie header (box moov, then mvhd: time scale and duration). */
	private static long fileDuration(File file) throws MediaPlayerException {
		if (!file.isFile()) {
			throw new MediaPlayerException("file not found: " + file);
		}
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			while (true) {
				long size = in.readInt() & 0xffffffffL;
				int type = in.readInt();
				if (type == 0x6d6f6f76) { // moov: its boxes follow
					continue;
				}
				if (type == 0x6d766864) { // mvhd
					int version = in.readUnsignedByte();
					in.skipBytes(3 + (version == 1 ? 16 : 8));
					long scale = in.readInt() & 0xffffffffL;
					long length = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
					return scale == 0 ? 0 : length * 1000 / scale;
				}
				for (long skip = size == 1 ? in.readLong() - 16 : size - 8; skip > 0; ) {
					long n = in.skip(skip);
					if (n <= 0) {
						throw new IOException("truncated");
					}
					skip -= n;
				}
			}
		} catch (IOException e) {
			throw new MediaPlayerException("unreadable file: " + file);
		}
	}

	private void play(Thread self) {
		while (mThread == self) {
			int message = -1;
			synchronized (this) {
				if (mAnnounce) {
					mAnnounce = false;
					message = MSG_OPENED;
				} else if (mState == STATE_PLAYING) {
					mPositionMs += mSpeed >= 0 ? FRAME_MS << mSpeed : FRAME_MS >> -mSpeed;
					if (!mLive && mPositionMs >= mDurationMs) {
						mPositionMs = mDurationMs;
						message = mFile != null ? MSG_FILE_END : MSG_PLAYBACK_END;
						closeRecord();
						mState = STATE_STOP;
						mThread = null;
					} else {
						showFrame();
					}
				}
			}
			MediaPlayerMessageCallback callback = mCallback;
			if (message >= 0 && callback != null) {
				callback.onMessageCallback(message, 0, 0);
			}
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(30, 30, 30 + (int) (mPositionMs / FRAME_MS % 60)));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(mHeight / 14f);
		long s = mPositionMs / 1000;
		String speed = (mSpeed >= 0 ? (1 << mSpeed) + "x" : "1/" + (1 << -mSpeed) + "x") + (mAudio ? "  audio" : "");
		canvas.drawText(String.format("%02d:%02d:%02d  %s", s / 3600, s / 60 % 60, s % 60, speed), 8, mHeight / 10f, paint);
		canvas.drawText(mFile != null ? mFile.getName() : mUri.getHost() + (mLive ? " live" : " playback"), 8, mHeight - 8, paint);
		return bitmap;
	}

	/** Draws the current frame on the view and appends it to the recording. */
	private void showFrame() {
		SurfaceHolder holder = mHolder;
		if (holder == null && mRecord == null) {
			return;
		}
		Bitmap bitmap = frame();
		Canvas canvas = holder == null ? null : holder.lockCanvas();
		if (canvas != null) {
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
			holder.unlockCanvasAndPost(canvas);
		}
		if (mRecord != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, mRecord);
		}
		bitmap.recycle();
	}

	public synchronized void createViewSurface(SurfaceHolder holder) throws PlayerException, MediaPlayerException {
		if (holder == null) {
			throw new PlayerException("no surface");
		}
		mHolder = holder;
	}

	public synchronized void destroyViewSurface() {
		mHolder = null;
	}

	public synchronized void pause() throws PlayerException, PNetSDKException, DNetSDKException, MediaPlayerException {
		if (mState != STATE_PLAYING) {
			throw new PlayerException("not playing");
		}
		mState = STATE_PAUSE;
	}

	public synchronized void resume() throws PlayerException, PNetSDKException, DNetSDKException, MediaPlayerException {
		if (mState != STATE_PAUSE) {
			throw new PlayerException("not paused");
		}
		mState = STATE_PLAYING;
	}

	private void changeSpeed(int step) throws PlayerException {
		if (mLive) {
			throw new PlayerException("live stream has no play speed");
		}
		if (mState != STATE_PLAYING) {
			throw new PlayerException("not playing");
		}
		mSpeed = Math.max(-MAX_SPEED, Math.min(MAX_SPEED, mSpeed + step));
	}

	public synchronized void fast() throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException {
		changeSpeed(1);
	}

	public synchronized void slow() throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException {
		changeSpeed(-1);
	}

	/**
	 * Seeks to time (ms from the start of the media). A file moves its position; a playback stream
	 * is opened again at that time (its own stream; uri is not used), plays and counts played time
	 * anew.
	 */
	public synchronized void setPlayedTime(long time, Uri uri)
			throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException {
		if (mState == STATE_STOP) {
			throw new PlayerException("not playing");
		}
		if (mLive) {
			throw new PlayerException("live stream cannot seek");
		}
		if (time < 0 || time > mDurationMs) {
			throw new PlayerException("time " + time + " outside 0-" + mDurationMs);
		}
		mPositionMs = time;
		if (mFile == null) {
			mBaseMs = time;
			mAnnounce = true;
			mState = STATE_PLAYING;
		}
	}

	/** Seconds played: the position of a file, the time since the (re)opening of a stream. */
	public synchronized long getPlayedTime() throws MediaPlayerException, PlayerException {
		return (mPositionMs - mBaseMs) / 1000;
	}

	public synchronized long getFileLengthOfTime() throws PlayerException, MediaPlayerException {
		if (mFile == null) {
			throw new PlayerException("not a file");
		}
		return mDurationMs / 1000;
	}

	public synchronized boolean capture(String dir, String name) throws PlayerException, MediaPlayerException {
		if (mState == STATE_STOP) {
			throw new PlayerException("not playing");
		}
		Bitmap bitmap = frame();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new MediaPlayerException("capture failed: " + e.getMessage());
		} finally {
			bitmap.recycle();
		}
		return true;
	}

	public synchronized void startRecord(String dir, String name) throws MediaPlayerException {
		if (mState == STATE_STOP) {
			throw new MediaPlayerException("not playing");
		}
		if (mRecord != null) {
			throw new MediaPlayerException("already recording");
		}
		try {
			mRecord = new FileOutputStream(new File(dir, name));
		} catch (IOException e) {
			throw new MediaPlayerException("record failed: " + e.getMessage());
		}
	}

	private void closeRecord() {
		if (mRecord != null) {
			try {
				mRecord.close();
			} catch (IOException ignored) {
			}
			mRecord = null;
		}
	}

	public synchronized void stopRecord() {
		closeRecord();
	}

	public synchronized void startAudio() throws PlayerException, MediaPlayerException {
		if (mState != STATE_PLAYING) {
			throw new PlayerException("not playing");
		}
		mAudio = true;
	}

	public synchronized void stopAudio() {
		mAudio = false;
	}

	public synchronized void stop() {
		Thread t = mThread;
		mThread = null;
		if (t != null) {
			t.interrupt();
		}
		closeRecord();
		mAudio = false;
		mState = STATE_STOP;
	}
}
