// Stand-in for Hikvision mcrsdk (RTSP client): receives the stream of an RTSP engine.
package com.hik.mcrsdk.rtsp;

public interface RtspClientCallback {
	/** dataType is RtspClient.DATATYPE_HEADER once, then RtspClient.DATATYPE_STREAM per frame. */
	void onDataCallBack(int engineId, int dataType, byte[] data, int length, int timestamp);
}
