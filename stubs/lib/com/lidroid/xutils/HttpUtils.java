// Stand-in for xUtils 2 (com.lidroid.xutils): HTTP requests and downloads done with okhttp on its
// background threads; the RequestCallBack methods are called on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private final OkHttpClient client;
    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    /** @param connTimeout connect, read and write timeout in ms */
    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /** Sends the params (POST body, or GET query) to url; the answer's text goes to onSuccess. */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        Request.Builder request = new Request.Builder();
        try {
            if (method == HttpRequest.HttpMethod.GET) {
                request.url(params == null ? url : params.appendQuery(url)).get();
            } else {
                request.url(url).post(params == null ? new FormBody.Builder().build() : params.buildBody());
            }
        } catch (IllegalArgumentException e) {
            failure(callBack, new HttpException(e), e.getMessage());
            return;
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    final String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        failure(callBack, new HttpException(response.code(), response.message()), text);
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<>(text));
                        }
                    });
                }
            }
        });
    }

    /** Saves what url answers into the file target (its folders are made); onSuccess gets the file. */
    public void download(String url, String target, final RequestCallBack<File> callBack) {
        final File file = new File(target);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            failure(callBack, new HttpException(e), e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        failure(callBack, new HttpException(response.code(), response.message()), response.message());
                        return;
                    }
                    File dir = file.getAbsoluteFile().getParentFile();
                    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot make " + dir);
                    }
                    final long total = body.contentLength();
                    long current = 0;
                    long lastReport = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            if (SystemClock.uptimeMillis() - lastReport >= 100) {
                                lastReport = SystemClock.uptimeMillis();
                                loading(callBack, total, current);
                            }
                        }
                    }
                    loading(callBack, total, current);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<>(file));
                        }
                    });
                } catch (IOException e) {
                    failure(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void failure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
