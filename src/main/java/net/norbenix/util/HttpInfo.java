package net.norbenix.util;

import android.content.Context;

/**
 * 服务器地址信息（单例）。
 * The address is never fixed in code: MainActivity (the server settings screen) sets it here and
 * stores it as "serverIp"/"serverPort" in the "PASSNAME" preferences. After a restart those stored
 * values are read on first use, through the Context given once to init() at app start.
 */
public class HttpInfo {
    private static final String FILE = "PASSNAME";
    private static HttpInfo instance;
    private static Context appContext;

    private String ip = "";
    /**
     * 0 when no port is set; HttpUtil then leaves the port out of the URL.
     */
    private int port;
    private boolean loaded;

    private HttpInfo() {
    }

    /**
     * Called once from the Application's onCreate.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static synchronized HttpInfo getInstance() {
        if (instance == null) {
            instance = new HttpInfo();
        }
        return instance;
    }

    /**
     * Reads the stored settings once. Before init() it does nothing, and ip stays "".
     */
    private synchronized void load() {
        if (loaded || appContext == null) {
            return;
        }
        loaded = true;
        ip = ShareUtil.getString(appContext, FILE, "serverIp", "");
        try {
            port = Integer.parseInt(ShareUtil.getString(appContext, FILE, "serverPort", "").trim());
        } catch (NumberFormatException e) {
            port = 0;
        }
    }

    public String getIp() {
        load();
        return ip == null ? "" : ip;
    }

    public synchronized void setIp(String ip) {
        load();
        loaded = true;
        this.ip = ip;
    }

    public int getPort() {
        load();
        return port;
    }

    public synchronized void setPort(int port) {
        load();
        loaded = true;
        this.port = port;
    }
}
