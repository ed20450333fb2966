package net.quamebex.androidglzn.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import net.quamebex.android.activity.pub.X5WebViewActivity;
import net.quamebex.webview.myclass.JsonUtils;

/**
 * 极光推送自定义消息与通知的打开：壳页面在前台时，把消息的附加字段（JSON）以本地广播
 * MESSAGE_RECEIVED_ACTION 的 jpExtras 交给 X5WebViewActivity；打开通知时壳页面不在前台，
 * 则以 flag 1 和附加字段的 page、params 启动壳页面，由 goWebPage() 交给页面。
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean opened = JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction());
        if ((opened || JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) && X5WebViewActivity.isForeground) {
            Intent msgIntent = new Intent(X5WebViewActivity.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra(X5WebViewActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            msgIntent.putExtra("jpExtras", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        } else if (opened) {
            String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            Intent shell = new Intent(context, X5WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shell.putExtra("flag", 1).putExtra("page", JsonUtils.toString(extras, "page")).putExtra("params", JsonUtils.toString(extras, "params"));
            context.startActivity(shell);
        }
    }
}
