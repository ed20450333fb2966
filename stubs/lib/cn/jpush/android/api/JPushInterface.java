// Stand-in for JPush (cn.jpush.android): the device side of a remote push service. It keeps the
// alias the app sets (in the SharedPreferences file "jpush", key "alias", with the sequence of the
// last call under "sequence"); no push server is reached. A push the start or a test sends to an
// alias through push (a stand-in addition) reaches the app when that alias is set: as the broadcast
// ACTION_MESSAGE_RECEIVED to the app's receiver, and held as a notification on the phone (through
// NotificationManager, so clearing the app's notifications clears it) whose opening sends the
// receiver ACTION_NOTIFICATION_OPENED with the push's extras.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static int notifications;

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

    /** A push with its message and extras (JSON) sent to alias; false when the phone does not have that alias. */
    public static boolean push(Context context, String alias, String message, String extras) {
        if (alias == null || !alias.equals(context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null))) {
            return false;
        }
        String app = context.getPackageName();
        context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).setPackage(app)
                .addCategory(app).putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extras));
        int id = ++notifications;
        PendingIntent open = PendingIntent.getBroadcast(context, id, new Intent(ACTION_NOTIFICATION_OPENED).setPackage(app)
                .addCategory(app).putExtra(EXTRA_EXTRA, extras), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("jpush", "推送", NotificationManager.IMPORTANCE_DEFAULT));
        nm.notify(id, new Notification.Builder(context, "jpush").setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message).setContentIntent(open).setAutoCancel(true).build());
        return true;
    }
}
