// Stand-in for Hikvision vmsnetsdk (VMS platform client): no network. There is no platform here to
// check an address or an account against, so a login opens the session it is asked for; later calls
// answer from that session and from their own arguments.
package com.hikvision.vmsnetsdk;

import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VMSNetSDK {
	/** RTSP port of the stream server. */
	private static final int MAG_STREAM_PORT = 554;
	private static final VMSNetSDK INSTANCE = new VMSNetSDK();

	/** Per session: the PTZ command running on each camera. */
	private final Map<String, Map<String, Integer>> sessions = new HashMap<>();

	public static VMSNetSDK getInstance() {
		return INSTANCE;
	}

	private static URI parse(String addr) {
		if (addr == null || addr.trim().isEmpty()) {
			return null;
		}
		try {
			URI uri = new URI(addr.contains("://") ? addr.trim() : "http://" + addr.trim());
			return uri.getHost() == null ? null : uri;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean getServerConfig(String servAddr, ServerConfig config, boolean newPlatform) {
		if (config == null) {
			return false;
		}
		config.servAddr = servAddr;
		config.newPlatform = newPlatform;
		return true;
	}

	public boolean safeLoginNewPlatform(String servAddr, String userName, String password, String macAddress,
			int clientType, String sipPort, String verifCode, String verifCodeKey, ServInfo servInfo, ServerConfig config) {
		if (config == null || config.servAddr == null || !config.servAddr.equals(servAddr)) {
			return false;
		}
		return login(servAddr, userName, password, 1, macAddress, clientType, servInfo);
	}

	/** Opens a session; the stream server is the platform's host, or this machine when the address names none. */
	public synchronized boolean login(String servAddr, String userName, String password, int lineID,
			String macAddress, int clientType, ServInfo servInfo) {
		if (servInfo == null) {
			return false;
		}
		URI uri = parse(servAddr);
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, new HashMap<String, Integer>());
		servInfo.sessionID = id;
		servInfo.magServer = new MagServer(uri == null ? "localhost" : uri.getHost(), MAG_STREAM_PORT);
		return true;
	}

	/** Camera details from the platform at servAddr, for an open session. */
	public synchronized boolean getCameraInfoEx(String servAddr, String sessionID, String cameraID, CameraInfoEx info) {
		URI uri = parse(servAddr);
		if (!sessions.containsKey(sessionID) || uri == null || info == null || cameraID == null || cameraID.isEmpty()) {
			return false;
		}
		// The camera is its own encoder: device id = camera id; PTZ goes through the platform itself.
		info.setId(cameraID);
		info.deviceId = cameraID;
		info.acsIP = uri.getHost();
		info.acsPort = uri.getPort();
		info.cascadeFlag = 0;
		return true;
	}

	/** The platform keeps no device account here, so the login name and password stay unset. */
	public synchronized boolean getDeviceInfo(String servAddr, String sessionID, String deviceID, DeviceInfo info) {
		return sessions.containsKey(sessionID) && parse(servAddr) != null && info != null && deviceID != null
				&& !deviceID.isEmpty();
	}

	public synchronized String getPlayToken(String sessionID) {
		return sessions.containsKey(sessionID) ? UUID.randomUUID().toString().replace("-", "") : null;
	}

	/** Starts a PTZ movement (command) on the camera; it runs until sendStopPTZCmd. */
	public synchronized boolean sendStartPTZCmd(String acsIP, int acsPort, String sessionID, String cameraID,
			int command, int speed, int duration, String cascadeFlag) {
		Map<String, Integer> ptz = sessions.get(sessionID);
		if (ptz == null || acsIP == null || cameraID == null || command <= 0 || speed <= 0) {
			return false;
		}
		ptz.put(cameraID, command);
		return true;
	}

	public synchronized boolean sendStopPTZCmd(String acsIP, int acsPort, String sessionID, String cameraID,
			String cascadeFlag) {
		Map<String, Integer> ptz = sessions.get(sessionID);
		return ptz != null && acsIP != null && ptz.remove(cameraID) != null;
	}
}
