// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): there is no native engine to
// start, so initialize only keeps the application context (used to load marker icons).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
