// Stand-in for Hikvision vmsnetsdk: platform configuration, filled by VMSNetSDK.getServerConfig.
package com.hikvision.vmsnetsdk;

public class ServerConfig {
	String servAddr;
	boolean newPlatform;
}
