package net.quamebex.android.util;

import android.content.pm.PackageManager;

import java.net.NetworkInterface;
import java.util.Collections;

import net.quamebex.android.base.BaseApplication;

/**
 * 系统信息
 */
public class SystemUtils {

    /**
     * wlan0 网卡的MAC地址，形如 "aa:bb:cc:dd:ee:ff"；取不到时为 ""。
     */
    public static String getMAC() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equals(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 应用的 versionName
     */
    public static String getVersionName() {
        try {
            return BaseApplication.context.getPackageManager()
                    .getPackageInfo(BaseApplication.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
