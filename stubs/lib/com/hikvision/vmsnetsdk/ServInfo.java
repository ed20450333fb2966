// Stand-in for Hikvision vmsnetsdk: the login answer, filled by VMSNetSDK.login/safeLoginNewPlatform.
package com.hikvision.vmsnetsdk;

public class ServInfo {
	String sessionID;
	String verifCodeKey;
	boolean tokenVerify;
	boolean internet;
	int appNetId;
	int userAuthority;
	MagServer magServer;

	public String getSessionID() {
		return sessionID;
	}

	public String getVerifCodeKey() {
		return verifCodeKey;
	}

	public boolean isTokenVerify() {
		return tokenVerify;
	}

	public boolean isInternet() {
		return internet;
	}

	public int getAppNetId() {
		return appNetId;
	}

	public int getUserAuthority() {
		return userAuthority;
	}

	public MagServer getMagServer() {
		return magServer;
	}
}
