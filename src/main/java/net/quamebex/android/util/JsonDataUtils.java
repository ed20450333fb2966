/*
 * Saves and reads JSON strings as files in one fixed folder on external storage, one file per name
 * passed as urlStr. The same name given to both methods addresses the same file. Errors are
 * printed and never rethrown.
 */
package net.quamebex.android.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class JsonDataUtils {
    /**
     * This folder is shared by both methods and is resolved once, when the class loads.
     */
    private static File dir = new File(Environment.getExternalStorageDirectory() + "/net.quamebex.ecssp");


    public static void saveToSDCard(String urlStr, String json) {
        //如果手机已插入sd卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                dir.mkdirs();
                File file = new File(dir, urlStr);
                OutputStream out = new FileOutputStream(file);
                // If the write throws, the flag stays false and the partial file is deleted once
                // the stream is closed, so no half-written file is left.
                boolean written = false;
                try {
                    out.write(json.getBytes());
                    written = true;
                } finally {
                    out.close();
                    if (!written) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static String readLocalJson(String urlStr) {
        // An empty string is returned when the file is missing or cannot be read.
        String json = "";
        try {
            InputStream fis = new FileInputStream(dir + File.separator + urlStr);
            try {
                // The whole file goes into one buffer sized by available(), and the bytes are
                // decoded as UTF-8.
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                json = new String(buffer, "UTF-8");
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
