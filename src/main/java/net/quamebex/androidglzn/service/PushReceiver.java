package net.quamebex.androidglzn.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import net.quamebex.android.activity.pub.X5WebViewActivity;

/**
 * 极光推送自定义消息：壳页面在前台时，把消息的附加字段（JSON）以本地广播
 * MESSAGE_RECEIVED_ACTION 的 jpExtras 交给 X5WebViewActivity。
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && X5WebViewActivity.isForeground) {
            Intent msgIntent = new Intent(X5WebViewActivity.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra(X5WebViewActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            msgIntent.putExtra("jpExtras", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
