// Stand-in for afinal (net.tsz.afinal): downloads done with okhttp on its background threads; the
// AjaxCallBack methods are called on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FinalHttp {

    private final Handler main = new Handler(Looper.getMainLooper());
    private int timeout = 10 * 1000;

    /** Connect, read and write timeout in ms. */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Saves what url answers into the file target. With isResume and an existing target, only the
     * missing bytes are asked for (Range) and appended when the server answers 206.
     */
    public HttpHandler download(String url, String target, boolean isResume, final AjaxCallBack<File> callBack) {
        final File file = new File(target);
        final long have = isResume && file.isFile() ? file.length() : 0;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (have > 0) {
                builder.header("Range", "bytes=" + have + "-");
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            failure(callBack, e, 0);
            return new HttpHandler(null);
        }
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(callBack, e, 0);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (response.code() == 416 && have > 0) {
                        success(callBack, file);
                        return;
                    }
                    if (!response.isSuccessful() || body == null) {
                        failure(callBack, new IOException(response.message()), response.code());
                        return;
                    }
                    boolean append = response.code() == 206;
                    long current = append ? have : 0;
                    long total = body.contentLength() < 0 ? -1 : current + body.contentLength();
                    File dir = file.getAbsoluteFile().getParentFile();
                    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot make " + dir);
                    }
                    long lastReport = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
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
                    success(callBack, file);
                } catch (IOException e) {
                    failure(callBack, e, 0);
                }
            }
        });
        return new HttpHandler(call);
    }

    private void loading(final AjaxCallBack<File> callBack, final long count, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }

    private void success(final AjaxCallBack<File> callBack, final File file) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(file);
            }
        });
    }

    private void failure(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, t.getMessage());
            }
        });
    }
}
