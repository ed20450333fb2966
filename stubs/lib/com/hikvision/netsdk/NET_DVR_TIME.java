// Stand-in for Hikvision HCNetSDK: a date and time of a file search.
package com.hikvision.netsdk;

public class NET_DVR_TIME {
	public int dwYear;
	public int dwMonth;
	public int dwDay;
	public int dwHour;
	public int dwMinute;
	public int dwSecond;

	public String ToString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond);
	}
}
