package net.norbenix.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包: downloads the APK named by the extra "url" to temp.apk on external storage
 * (as ForceUpdateUtil does), then opens the package installer and stops. Setting isCancel to true
 * stops a running download; the partial file is deleted.
 */
public class UpdateService extends Service {
    public static volatile boolean isCancel = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread worker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (worker != null && worker.isAlive()) {
            // Already downloading.
            return START_NOT_STICKY;
        }
        if (url == null || url.length() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            install(apk);
                        } else if (!isCancel) {
                            Toast.makeText(getApplicationContext(), "安装包下载失败", Toast.LENGTH_SHORT).show();
                        }
                        stopSelf();
                    }
                });
            }
        });
        worker.start();
        return START_NOT_STICKY;
    }

    /**
     * Returns the downloaded file, or null on failure or cancel.
     */
    private File download(String url) {
        File file = new File(Environment.getExternalStorageDirectory(), "temp.apk");
        if (file.exists()) {
            file.delete();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while (!isCancel && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            if (isCancel) {
                file.delete();
                return null;
            }
            return file;
        } catch (IOException e) {
            Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }
}
