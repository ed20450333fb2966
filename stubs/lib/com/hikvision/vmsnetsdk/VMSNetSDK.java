// Stand-in for Hikvision vmsnetsdk (VMS platform client): no network. A login opens a session kept
// here; later calls answer from that session and from their own arguments.
package com.hikvision.vmsnetsdk;

import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VMSNetSDK {
	/** RTSP port of the stream server; the login answer names the platform host itself. */
	private static final int MAG_STREAM_PORT = 554;
	private static final VMSNetSDK INSTANCE = new VMSNetSDK();

	private static final class Session {
		String host;
		int port;
		final Map<String, Integer> ptz = new HashMap<>();
	}

	private final Map<String, Session> sessions = new HashMap<>();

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
		if (config == null || parse(servAddr) == null) {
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

	public synchronized boolean login(String servAddr, String userName, String password, int lineID,
			String macAddress, int clientType, ServInfo servInfo) {
		URI uri = parse(servAddr);
		if (uri == null || servInfo == null || userName == null || userName.isEmpty()
				|| password == null || password.isEmpty()) {
			return false;
		}
		Session session = new Session();
		session.host = uri.getHost();
		session.port = uri.getPort();
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, session);
		servInfo.sessionID = id;
		servInfo.magServer = new MagServer(session.host, MAG_STREAM_PORT);
		return true;
	}

	/** The session must exist and belong to the platform named by servAddr. */
	private Session session(String servAddr, String sessionID) {
		Session session = sessions.get(sessionID);
		URI uri = parse(servAddr);
		if (session == null || uri == null || !session.host.equals(uri.getHost())) {
			return null;
		}
		return session;
	}

	public synchronized boolean getCameraInfoEx(String servAddr, String sessionID, String cameraID, CameraInfoEx info) {
		Session session = session(servAddr, sessionID);
		if (session == null || info == null || cameraID == null || cameraID.isEmpty()) {
			return false;
		}
		// The camera is its own encoder: device id = camera id; PTZ goes through the platform itself.
		info.setId(cameraID);
		info.deviceId = cameraID;
		info.acsIP = session.host;
		info.acsPort = session.port;
		info.cascadeFlag = 0;
		return true;
	}

	/** The platform keeps no device account here, so the login name and password stay unset. */
	public synchronized boolean getDeviceInfo(String servAddr, String sessionID, String deviceID, DeviceInfo info) {
		return session(servAddr, sessionID) != null && info != null && deviceID != null && !deviceID.isEmpty();
	}

	public synchronized String getPlayToken(String sessionID) {
		return sessions.containsKey(sessionID) ? UUID.randomUUID().toString().replace("-", "") : null;
	}

	private Session ptzSession(String acsIP, String sessionID, String cameraID) {
		Session session = sessions.get(sessionID);
		if (session == null || cameraID == null || !session.host.equals(acsIP)) {
			return null;
		}
		return session;
	}

	/** Starts a PTZ movement (command) on the camera; it runs until sendStopPTZCmd. */
	public synchronized boolean sendStartPTZCmd(String acsIP, int acsPort, String sessionID, String cameraID,
			int command, int speed, int duration, String cascadeFlag) {
		Session session = ptzSession(acsIP, sessionID, cameraID);
		if (session == null || command <= 0 || speed <= 0) {
			return false;
		}
		session.ptz.put(cameraID, command);
		return true;
	}

	public synchronized boolean sendStopPTZCmd(String acsIP, int acsPort, String sessionID, String cameraID,
			String cascadeFlag) {
		Session session = ptzSession(acsIP, sessionID, cameraID);
		return session != null && session.ptz.remove(cameraID) != null;
	}
}
