/*
 * On Android M (API 23) and later, checks a fixed list of permissions. If any one is not granted,
 * it requests the whole list at once with the code REQUEST_PERMISSION. The result comes back to
 * the Activity's onRequestPermissionsResult, where that code tells it apart. Below M nothing
 * happens, because permissions are granted at install.
 */
package net.quamebex.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {

    /**
     * This request code is passed to requestPermissions and returned with the result callback.
     */
    public static final int REQUEST_PERMISSION = 1;

    /**
     * Each entry is checked and requested. Normal-level entries such as INTERNET are granted at
     * install when declared in the manifest, so they pass the check.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.VIBRATE,
            Manifest.permission.CAMERA,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_LOGS
    };

    public static void initPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检测是否已获得全部权限
            boolean isAllGranted = true;
            // The loop stops at the first missing permission; one missing entry is enough to
            // request the whole list, and the system prompts only for those not yet granted.
            for (String PERMISSION : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(context, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            // The cast requires the context to be an Activity; any other Context type throws
            // ClassCastException here.
            if (!isAllGranted) {
                // 请求所需权限
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST_PERMISSION);
            }
        }
    }
}
