package net.norbenix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具。file is the preferences file name (e.g. "PASSNAME", "GPS").
 */
public class ShareUtil {

    public static String getString(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void setString(Context context, String file, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String file, String key, int def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, def);
    }
}
