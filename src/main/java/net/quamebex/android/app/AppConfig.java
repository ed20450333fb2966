/*
 * Holds app-wide constants and builds the file paths for the local H5 web content. getWwwPath and
 * getAppPath both sit under the app's own external "h5" files directory, with www as a subfolder
 * of the app root. getOldWwwPath uses the same relative path under the shared external storage
 * root instead.
 */
package net.quamebex.android.app;

import android.content.Context;
import android.os.Environment;

/**
 *
 * @类功能说明: 项目公用的一些参数
 */

public class AppConfig {

    // 钉钉登录参数
    public static final String CORPID = "YOUR_CORP_ID";
    public static final String CORPSECRET = "YOUR_CORP_SECRET";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    public final static int REQUESTCODE_ORG = 19;
    public final static int REQUESTCODE_AREA = 20;
    public final static int REQUESTCODE_ETYPE = 21;
    public final static int REQUESTCODE_ELEVEL = 22;
    public final static int REQUESTCODE_ADD_RISK = 23;
    public static final int REQUESTCODE_FILE = 24;

    public static final int  UPDATEH5 = 117;

    /**
     * Unlike the other fields this one is static but not final, so any code in the process can
     * change it and every reader sees that shared value.
     */
    public static int mSEQUENCE = 1;

    public static final int SCEN_PERSON = 25;



    /**
     * www根目录：外部文件目录 h5 下的 /net.quamebex/glznapp/www
     */
    public static String getWwwPath(Context context) {
        // The returned File is joined by string concatenation, so the result is its path text
        // followed directly by the fixed suffix.
        return context.getExternalFilesDir("h5") + "/net.quamebex/glznapp/www";
    }

    /**
     * app根目录：外部文件目录 h5 下的 /net.quamebex/glznapp
     */
    public static String getAppPath(Context context) {
        return context.getExternalFilesDir("h5") + "/net.quamebex/glznapp";
    }

    /**
     * 旧版本www目录：外部存储根目录下的 /net.quamebex/glznapp/www
     */
    public static String getOldWwwPath() {
        return Environment.getExternalStorageDirectory() + "/net.quamebex/glznapp/www";
    }
}
