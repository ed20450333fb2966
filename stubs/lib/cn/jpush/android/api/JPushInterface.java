// Stand-in for JPush (cn.jpush.android): the device side of a remote push service. It keeps the
// alias the app sets (in the SharedPreferences file "jpush", key "alias", with the sequence of the
// last call under "sequence"); no push server is reached.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("alias", alias).putInt("sequence", sequence).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .remove("alias").putInt("sequence", sequence).apply();
    }

    /** Clears the notifications shown on the phone for the app. */
    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
