package net.norbenix.util;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求工具。The server address comes from HttpInfo (the app's settings).
 */
public class HttpUtil {
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * 服务器根地址, e.g. "http://host:8080/". It ends with "/", and callers append "jfs/...".
     */
    public static String getPCURL() {
        HttpInfo info = HttpInfo.getInstance();
        int port = info.getPort();
        return "http://" + info.getIp().trim() + (port > 0 ? ":" + port : "") + "/";
    }

    /**
     * Form POST (application/x-www-form-urlencoded, UTF-8) to getPCURL() + action. Null values are
     * left out. Returns the response body; a non-2xx answer throws IOException.
     */
    public static String connServerForResultPost(String action, Map<String, ?> params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        Request request = new Request.Builder()
                .url(getPCURL() + action)
                .post(form.build())
                .build();
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + action);
            }
            return response.body().string();
        }
    }

    /**
     * 分页大小. Lists treat a page with fewer than 10 rows as the last one.
     */
    public static String getPageSize(Context context) {
        return "10";
    }

    /**
     * 版本信息文件名, relative to the server's app folder.
     */
    public static String getVersionXML() {
        return "version.xml";
    }

    /**
     * 服务器上web应用的地址 (the same base as getPCURL()).
     */
    public static String getWebappUrl() {
        return getPCURL();
    }
}
