// Stand-in for Hikvision vmsnetsdk: camera list entry (the app only keeps it in TempData).
package com.hikvision.vmsnetsdk;

public class CameraInfo {
}
