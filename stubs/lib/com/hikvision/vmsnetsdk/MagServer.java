// Stand-in for Hikvision vmsnetsdk: the stream (MAG) server named in a login answer.
package com.hikvision.vmsnetsdk;

public class MagServer {
	private final String magStreamSerAddr;
	private final int magStreamSerPort;

	MagServer(String addr, int port) {
		magStreamSerAddr = addr;
		magStreamSerPort = port;
	}

	public String getMagStreamSerAddr() {
		return magStreamSerAddr;
	}

	public int getMagStreamSerPort() {
		return magStreamSerPort;
	}
}
