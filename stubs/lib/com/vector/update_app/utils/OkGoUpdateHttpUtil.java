// Stand-in for update_app (com.vector.update_app): HttpManager done with okhttp on its background
// threads; the callbacks are called on the main thread.
package com.vector.update_app.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkGoUpdateHttpUtil implements HttpManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, Map<String, String> params, final HttpManager.Callback callBack) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            error(callBack, null, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                builder.addQueryParameter(p.getKey(), p.getValue());
            }
        }
        CLIENT.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callBack, null, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        error(callBack, null, response.code() + " " + response.message());
                        return;
                    }
                    final String text = body.string();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(text);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            error(null, callback, "bad url: " + url);
            return;
        }
        String name = fileName != null ? fileName : Uri.parse(url).getLastPathSegment();
        final File file = new File(path, name == null ? "download" : name);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore();
            }
        });
        CLIENT.newCall(new Request.Builder().url(parsed).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(null, callback, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        error(null, callback, response.code() + " " + response.message());
                        return;
                    }
                    File dir = file.getAbsoluteFile().getParentFile();
                    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot make " + dir);
                    }
                    long total = body.contentLength();
                    long current = 0;
                    long lastReport = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            if (total > 0 && SystemClock.uptimeMillis() - lastReport >= 100) {
                                lastReport = SystemClock.uptimeMillis();
                                progress(callback, (float) current / total, total);
                            }
                        }
                    }
                    progress(callback, 1f, total < 0 ? current : total);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file);
                        }
                    });
                } catch (IOException e) {
                    error(null, callback, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void progress(final FileCallback callback, final float progress, final long total) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(progress, total);
            }
        });
    }

    /** Reports the error to whichever callback is given. */
    private void error(final HttpManager.Callback callBack, final FileCallback fileCallback, final String error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(error);
                } else {
                    fileCallback.onError(error);
                }
            }
        });
    }
}
