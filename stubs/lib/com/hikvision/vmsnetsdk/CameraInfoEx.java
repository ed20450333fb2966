// Stand-in for Hikvision vmsnetsdk: camera details, filled by VMSNetSDK.getCameraInfoEx.
package com.hikvision.vmsnetsdk;

public class CameraInfoEx {
	private String id;
	String deviceId;
	String acsIP;
	int acsPort;
	int cascadeFlag;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getAcsIP() {
		return acsIP;
	}

	public int getAcsPort() {
		return acsPort;
	}

	public int getCascadeFlag() {
		return cascadeFlag;
	}
}
