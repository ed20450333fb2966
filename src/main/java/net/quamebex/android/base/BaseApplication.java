package net.quamebex.android.base;

import android.app.Application;
import android.content.Context;

import net.norbenix.util.HttpInfo;

/**
 * 应用入口：保存全局Context，并让服务器地址能从已保存的设置中读出。
 */
public class BaseApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        HttpInfo.init(this);
    }
}
