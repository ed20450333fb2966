// Stand-in for the camera vendor's netSDK: no network. Playback of a URI that names startTime and
// endTime (epoch ms) delivers one packet per 100 ms of recording (its 8-byte timestamp) to the
// listener until stopped; at endTime the listener gets message PLAYBACK_END.
package com.mobile.netSDK;

import android.net.Uri;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.PNetSDKException;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetSDKEngine {
	public static final int DATA_TYPE_STREAM = 1;
	public static final int PLAYBACK_END = 101;
	private static final int PACKET_MS = 100;
	private static final Pattern START = Pattern.compile("startTime=(\\d+)");
	private static final Pattern END = Pattern.compile("endTime=(\\d+)");

	private final Uri mUri;
	private DataAndMessageCallback mListener;
	private volatile Thread mThread;
	private long mStartTime;
	private long mEndTime;
	private long mPosition;

	NetSDKEngine(Uri uri) {
		mUri = uri;
	}

	public void setDataAndMessageListener(DataAndMessageCallback listener) {
		mListener = listener;
	}

	/** Errors of a hik:// (device) stream are DNetSDKException, of other streams PNetSDKException. */
	private static void fail(Uri uri, String msg) throws PNetSDKException, DNetSDKException {
		if (uri != null && "hik".equals(uri.getScheme())) {
			throw new DNetSDKException(msg);
		}
		throw new PNetSDKException(msg);
	}

	private static long find(Pattern p, String s) {
		Matcher m = p.matcher(s);
		return m.find() ? Long.parseLong(m.group(1)) : -1;
	}

	public synchronized void playbackStart(Uri uri) throws PNetSDKException, DNetSDKException {
		long start = uri == null ? -1 : find(START, uri.toString());
		long end = uri == null ? -1 : find(END, uri.toString());
		if (start < 0 || end <= start) {
			fail(uri, "no playback time range in " + uri);
		}
		playbackStop();
		mStartTime = start;
		mEndTime = end;
		mPosition = start;
		mThread = new Thread("NetSDKEngine") {
			@Override
			public void run() {
				while (mThread == this) {
					long time;
					synchronized (NetSDKEngine.this) {
						time = mPosition;
						mPosition += PACKET_MS;
					}
					DataAndMessageCallback listener = mListener;
					if (time >= mEndTime) {
						if (listener != null) {
							listener.onMessageCallback(PLAYBACK_END, 0, null);
						}
						break;
					}
					byte[] packet = ByteBuffer.allocate(8).putLong(time).array();
					if (listener != null) {
						listener.onDataCallback(DATA_TYPE_STREAM, packet, packet.length);
					}
					try {
						Thread.sleep(PACKET_MS);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		};
		mThread.setDaemon(true);
		mThread.start();
	}

	public synchronized void playbackStop() {
		Thread t = mThread;
		mThread = null;
		if (t != null) {
			t.interrupt();
		}
	}

	/** Moves the playback (of uri, or the running one when uri is null) to time, epoch ms in its range. */
	public synchronized void playbackLocate(long time, Uri uri) throws PNetSDKException, DNetSDKException {
		if (uri != null) {
			playbackStart(uri);
		}
		if (mThread == null) {
			fail(mUri, "playback not started");
		}
		if (time < mStartTime || time > mEndTime) {
			fail(mUri, "time " + time + " outside playback " + mStartTime + "-" + mEndTime);
		}
		mPosition = time;
	}
}
