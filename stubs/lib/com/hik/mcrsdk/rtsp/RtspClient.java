// Stand-in for Hikvision mcrsdk (RTSP client): no network. An engine started on a URL made by
// generateLiveUrl produces the camera's frames itself: a stream header, then one JPEG frame every
// 100 ms (camera code, stream type and time drawn on it) until the engine is stopped.
package com.hik.mcrsdk.rtsp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RtspClient {
	public static final int RTSPCLIENT_PROTOCOL_RTSP = 0;
	public static final int DATATYPE_HEADER = 0;
	public static final int DATATYPE_STREAM = 1;
	/** Header of the streams made here: magic, then width and height. */
	public static final String STREAM_HEADER = "JPEGSTREAM";
	private static final int FRAME_INTERVAL_MS = 100;
	private static final Pattern LIVE_URL = Pattern.compile("^rtsp://[^/:]+:\\d+/realplay://([^:/?]+):(\\d+):.*");
	private static final RtspClient INSTANCE = new RtspClient();

	private static final class Engine {
		RtspClientCallback callback;
		volatile Thread thread;
	}

	private final Map<Integer, Engine> engines = new HashMap<>();
	private int nextId = 0;

	public static RtspClient getInstance() {
		return INSTANCE;
	}

	public String generateLiveUrl(LiveInfo info) {
		if (info == null || info.magIp == null || info.magIp.isEmpty() || info.cameraIndexCode == null
				|| info.cameraIndexCode.isEmpty()) {
			return null;
		}
		String url = "rtsp://" + info.magIp + ":" + info.magPort + "/realplay://" + info.cameraIndexCode + ":"
				+ info.streamType + ":" + (info.bTranscode ? 1 : 0) + ":" + info.isInternet + ":" + info.cascadeFlag
				+ "?mcuNetId=" + info.mcuNetID + "&deviceNetId=" + info.deviceNetID + "&priority=" + info.iPriority;
		return info.token == null ? url : url + "&token=" + info.token;
	}

	public synchronized int createRtspClientEngine(RtspClientCallback callback, int protocol) {
		if (callback == null || protocol != RTSPCLIENT_PROTOCOL_RTSP) {
			return -1;
		}
		Engine engine = new Engine();
		engine.callback = callback;
		engines.put(nextId, engine);
		return nextId++;
	}

	public synchronized boolean startRtspProc(final int engineId, String url, String deviceUser, String devicePwd) {
		final Engine engine = engines.get(engineId);
		Matcher m = url == null ? null : LIVE_URL.matcher(url);
		if (engine == null || engine.thread != null || m == null || !m.matches()) {
			return false;
		}
		final String camera = m.group(1);
		final int streamType = Integer.parseInt(m.group(2));
		// Main stream 4CIF, sub stream CIF, other (dynamic) QCIF.
		final int width = streamType == 0 ? 704 : streamType == 1 ? 352 : 176;
		final int height = streamType == 0 ? 576 : streamType == 1 ? 288 : 144;
		engine.thread = new Thread("RtspClient-" + engineId) {
			@Override
			public void run() {
				byte[] header = (STREAM_HEADER + " " + width + "x" + height).getBytes();
				engine.callback.onDataCallBack(engineId, DATATYPE_HEADER, header, header.length, 0);
				long start = System.currentTimeMillis();
				int frameNo = 0;
				while (engine.thread == this) {
					byte[] frame = drawFrame(width, height, camera + " / " + streamType, frameNo++);
					if (engine.thread != this) {
						break;
					}
					engine.callback.onDataCallBack(engineId, DATATYPE_STREAM, frame, frame.length,
							(int) (System.currentTimeMillis() - start));
					try {
						Thread.sleep(FRAME_INTERVAL_MS);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		};
		engine.thread.setDaemon(true);
		engine.thread.start();
		return true;
	}

	static byte[] drawFrame(int width, int height, String label, int frameNo) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(20, 30, 40 + frameNo % 40));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(height / 12f);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		canvas.drawText(time, 8, height / 10f, paint);
		canvas.drawText(label, 8, height - 8, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	public synchronized boolean stopRtspProc(int engineId) {
		Engine engine = engines.get(engineId);
		if (engine == null || engine.thread == null) {
			return false;
		}
		Thread t = engine.thread;
		engine.thread = null;
		t.interrupt();
		return true;
	}

	public synchronized boolean releaseRtspClientEngineer(int engineId) {
		stopRtspProc(engineId);
		return engines.remove(engineId) != null;
	}
}
