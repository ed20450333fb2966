// Stand-in for Hikvision HCNetSDK (device SDK): no network. Keeps initialisation, logins and file
// searches. The stand-in device holds no recordings, so every search ends with NET_DVR_FILE_NOFIND.
package com.hikvision.netsdk;

import java.util.HashMap;
import java.util.Map;

public class HCNetSDK {
	public static final int NET_DVR_FILE_SUCCESS = 1000;
	public static final int NET_DVR_FILE_NOFIND = 1001;
	public static final int NET_DVR_ISFINDING = 1002;
	public static final int NET_DVR_NOMOREFILE = 1003;

	static final int NET_DVR_NOERROR = 0;
	static final int NET_DVR_NOINIT = 3;
	static final int NET_DVR_PARAMETER_ERROR = 17;
	static final int NET_DVR_USERNOTEXIST = 47;
	static final int NET_DVR_INVALID_HANDLE = 12;
	private static final int SDK_VERSION = 0x00010000;
	private static final HCNetSDK INSTANCE = new HCNetSDK();

	private boolean initialized;
	private int lastError = NET_DVR_NOERROR;
	private int nextUserId = 0;
	private int nextFindHandle = 0;
	private final Map<Integer, String> logins = new HashMap<>();
	private final Map<Integer, Integer> searches = new HashMap<>();

	public static HCNetSDK getInstance() {
		return INSTANCE;
	}

	public synchronized boolean NET_DVR_Init() {
		initialized = true;
		return true;
	}

	public int NET_DVR_GetSDKVersion() {
		return SDK_VERSION;
	}

	public synchronized int NET_DVR_GetLastError() {
		return lastError;
	}

	private int fail(int error) {
		lastError = error;
		return -1;
	}

	public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password,
			NET_DVR_DEVICEINFO_V30 info) {
		if (!initialized) {
			return fail(NET_DVR_NOINIT);
		}
		if (ip == null || ip.isEmpty() || port <= 0 || user == null || user.isEmpty() || info == null) {
			return fail(NET_DVR_PARAMETER_ERROR);
		}
		logins.put(nextUserId, user + "@" + ip + ":" + port);
		lastError = NET_DVR_NOERROR;
		return nextUserId++;
	}

	public synchronized int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND cond) {
		if (!logins.containsKey(userId)) {
			return fail(NET_DVR_USERNOTEXIST);
		}
		if (cond == null) {
			return fail(NET_DVR_PARAMETER_ERROR);
		}
		searches.put(nextFindHandle, userId);
		lastError = NET_DVR_NOERROR;
		return nextFindHandle++;
	}

	public synchronized int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 data) {
		if (!searches.containsKey(findHandle)) {
			return fail(NET_DVR_INVALID_HANDLE);
		}
		return NET_DVR_FILE_NOFIND;
	}

	public synchronized boolean NET_DVR_FindClose_V30(int findHandle) {
		return searches.remove(findHandle) != null;
	}
}
