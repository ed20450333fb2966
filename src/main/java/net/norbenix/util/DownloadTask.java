package net.norbenix.util;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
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
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 下载并打开文件 (the same protocol as BaseFragment.DownloadTask).
 * Params: [0] a path relative to HttpUtil.getPCURL(), [1] the local file name, [2] (optional) the
 * id sent as "fileid". With two params, [0] is a whole relative URL. The request code given to
 * the constructor is appended to the query. A file already cached under the name is opened
 * without a request.
 */
public class DownloadTask extends AsyncTask<String, Void, File> {
    private static final String FILE_DIR = Environment.getExternalStorageDirectory() + "/net.quamebex.ecssp/filecaches/";
    /**
     * The server answers with this attachment name when the file does not exist.
     */
    private static final String NOT_FOUND = "fileNotExit.png";

    private final Context context;
    private final String requestCode;
    private ProgressDialog progressDialog;

    public DownloadTask(Context context, String requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "提示", "正在下载...");
    }

    @Override
    protected File doInBackground(String... param) {
        String fileName = param.length > 1 ? param[1] : null;
        File dir = new File(FILE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (fileName != null && fileName.length() > 0) {
            File cached = new File(dir, fileName);
            if (cached.exists() && cached.length() > 0) {
                return cached;
            }
        }
        File file = null;
        try {
            String urlStr;
            if (param.length > 2) {
                urlStr = HttpUtil.getPCURL() + param[0] + "?fileid=" + URLEncoder.encode(param[2], "UTF-8")
                        + "&" + requestCode;
            } else {
                String path = param[0].startsWith("/") ? param[0].substring(1) : param[0];
                urlStr = HttpUtil.getPCURL() + path + (path.contains("?") ? "&" : "?") + requestCode;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(3 * 1000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            String headerName = nameFromHeader(conn.getHeaderField("content-disposition"));
            if (NOT_FOUND.equals(headerName)) {
                conn.disconnect();
                return null;
            }
            if (fileName == null || fileName.length() == 0) {
                fileName = headerName;
            }
            if (fileName == null || fileName.length() == 0) {
                conn.disconnect();
                return null;
            }
            file = new File(dir, fileName);
            InputStream in = conn.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                in.close();
                conn.disconnect();
                throw e;
            }
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
                conn.disconnect();
            }
            return file;
        } catch (IOException e) {
            Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
            if (file != null) {
                file.delete();
            }
            return null;
        }
    }

    /**
     * The text after the first '=' of e.g. "attachment;filename=a.pdf", without quotes and
     * URL-decoded; null when there is no such header.
     */
    private static String nameFromHeader(String header) throws IOException {
        if (header == null || header.indexOf('=') < 0) {
            return null;
        }
        return URLDecoder.decode(header.substring(header.indexOf('=') + 1).replace("\"", "").trim(), "UTF-8");
    }

    @Override
    protected void onPostExecute(File result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result == null) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        openFile(result);
    }

    private void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getMimeType(file.getName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * MIME type from the extension, as BaseFragment maps it.
     */
    private static String getMimeType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".png") || n.endsWith(".jpeg") || n.endsWith(".gif")) {
            return "image/*";
        } else if (n.endsWith(".doc") || n.endsWith(".docx")) {
            return "application/msword";
        } else if (n.endsWith(".pdf")) {
            return "application/pdf";
        } else if (n.endsWith(".rar")) {
            return "application/x-rar-compressed";
        }
        return "*/*";
    }
}
