package net.norbenix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 应用信息.
 */
public class AppInfoUtil {

    public AppInfoUtil() {
    }

    /**
     * The app's versionCode as text, "0" if the package cannot be read.
     */
    public String getAppversion(Context context) {
        try {
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getClass().getName(), e.toString());
            return "0";
        }
    }
}
