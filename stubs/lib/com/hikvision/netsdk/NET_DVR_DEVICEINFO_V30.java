// Stand-in for Hikvision HCNetSDK: device information filled by a login (no field is read by the app).
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
}
