/*
 * Checks the server's APK version file and, when a newer build exists, shows a non-cancelable
 * dialog that downloads the APK with a progress bar and launches the installer. When the APK is
 * current, it starts a separate resource version check instead. getVersionInfo runs the request on
 * a worker thread, stores updateInfo and apkUrl, and posts a Message to handler2, which shows a
 * toast or calls newDialog. The confirm button calls downloadApk, whose callbacks drive mFlikerbar
 * and end in replaceAPK or the retry prompt. stopUpdate cancels the download and closes the
 * dialog.
 */
package net.quamebex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vondear.rxui.view.RxProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.quamebex.android.activity.pub.LoadDataActivity;
import net.quamebex.android.app.AppConfig;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.bean.IUpdateCallback;
import net.quamebex.android.bean.xmlparser.XmlParser;
import net.quamebex.androidglzn.R;
import net.norbenix.util.AppInfoUtil;
import net.norbenix.util.HttpInfo;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.xmlparser.UpdateInfo;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用升级工具类
 */
public class ForceUpdateUtil {
    /**
     * Set from the parsed version file before the message is posted, and read by downloadApk,
     * including on retries.
     */
    private String apkUrl = "";
    private Context mContext;
    /**
     * Handle of the running download; stopUpdate stops it, and onFailure checks it to tell a
     * deliberate stop from a real failure.
     */
    private HttpHandler handler1;
    private Dialog dialog;
    /**
     * Found in newDialog and used by the download callbacks, so downloadApk must run only after
     * newDialog has inflated the layout.
     */
    private RxProgressBar mFlikerbar;
    protected static final int SHOW_UPDATA_DIALOG = 8;
    protected static final int SERVER_URL_ERROR = 9;
    protected static final int NETWORK_ERROR = 10;
    protected static final int XML_PARSE_ERROR = 11;
    protected static final int SERVER_ERROR = 12;
    protected static final int LOAD_MAIN = 7;
    private UpdateInfo updateInfo;

    /**
     * Returns a new object on every call, so each caller gets its own download and dialog state.
     */
    public static ForceUpdateUtil getInstance(Context mContext) {
        return new ForceUpdateUtil(mContext);
    }

    public ForceUpdateUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 结束任务
     */
    public void stopUpdate() {
        if (handler1 != null) {
            handler1.stop();
        }
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Receives the result of the resource version check started by updateH5; fitVersion ignores
     * the up-to-date case.
     */
    IUpdateCallback updateCallback = new IUpdateCallback() {

        @Override
        public void fitVersion(int level) {
        }

        @Override
        public void updateVersion(int level, final boolean isNeedForceUpdate, String versionInfo) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示信息");
            builder.setIcon(R.drawable.qq_dialog_default_icon);
            // A forced update warns that skipping it affects use, and its dialog is
            // non-cancelable, so the user must choose a button.
            if (isNeedForceUpdate) {
                builder.setMessage("检测到应用资源更新：" + versionInfo + "是否现在更新资源？（未更新将影响使用）");
            } else {
                builder.setMessage("检测到应用资源更新：" + versionInfo + "是否确定进行资源更新？");
            }
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming opens LoadDataActivity with update=1 for a result under
                    // AppConfig.UPDATEH5, which requires the context to be a BaseActivity.
                    Intent intent = new Intent(mContext, LoadDataActivity.class);
                    intent.putExtra("update", "1");
                    ((BaseActivity) mContext).startActivityForResult(intent, AppConfig.UPDATEH5);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining a forced resource update closes the host activity; declining an
                    // optional one just dismisses the dialog.
                    if (isNeedForceUpdate) {
                        ((BaseActivity) mContext).finish();
                    }
                }
            });
            if (isNeedForceUpdate) {
                builder.setCancelable(false);
            }
            builder.show();
        }
    };

    /**
     * 更新h5
     */
    private void updateH5() {
        // Runs on the worker thread in getVersionInfo and is reached only when the APK is not
        // newer.
        H5VersionUtils versionUtils = new H5VersionUtils(mContext, updateCallback);
        versionUtils.getRemoteVersion();
    }

    /**
     * 获取apk版本信息
     */
    public void getVersionInfo(final int type) {
        new Thread() {
            public void run() {
                Message msg = Message.obtain();
                try {
                    // Requests the host's /app/ path plus the version file name with a 5 second
                    // connect timeout; any status other than 200 becomes SERVER_ERROR.
                    String path = "http://" + HttpInfo.getInstance().getIp().trim() + "/app/";
                    URL url = new URL(path + HttpUtil.getVersionXML());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        InputStream is = conn.getInputStream();
                        try {
                            // The stream is closed and the connection dropped in this finally
                            // block, even when parsing throws.
                            updateInfo = XmlParser.getUpdateInfo(is);
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
                        // apkUrl is stored before the version compare, so it is set whenever the
                        // file parses, whether or not the build is newer.
                        apkUrl = updateInfo.getApkurl();
                        AppInfoUtil appInfo = new AppInfoUtil();
                        String version = appInfo.getAppversion(mContext);
                        // Version codes are compared as integers, e.g. server 12 against installed
                        // 11 shows the dialog; otherwise updateH5 runs first, type 1 also reports
                        // up to date, and other types leave what at 0 so the handler does nothing.
                        if (Integer.parseInt(updateInfo.getVersionCode()) > Integer.parseInt(version)) {
                            msg.what = SHOW_UPDATA_DIALOG;
                        } else {
                            // 更新h5
                            updateH5();
                            // 最新版本
                            if (type == 1) {
                                msg.what = LOAD_MAIN;
                            }
                        }
                    } else {
                        msg.what = SERVER_ERROR;
                    }
                } catch (MalformedURLException e) {
                    msg.what = SERVER_URL_ERROR;
                    Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
                } catch (Resources.NotFoundException e) {
                    msg.what = SERVER_URL_ERROR;
                    Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
                } catch (IOException e) {
                    msg.what = NETWORK_ERROR;
                    Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
                } catch (XmlPullParserException e) {
                    msg.what = XML_PARSE_ERROR;
                    Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
                } finally {
                    // Exactly one message is posted however the try block exits, and handler2
                    // handles it on its own thread.
                    handler2.sendMessage(msg);
                }
                super.run();
            }
        }.start();
    }

    /**
     * Created during construction, so it binds to the constructing thread's Looper; this object
     * must be built on a thread with a Looper, normally the main thread.
     */
    private Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_MAIN:// 版本无更新
                    toast("已经是最新版本", Toast.LENGTH_LONG);
                    break;
                case NETWORK_ERROR:// 网络异常
                    toast("请检查网络是否可用", Toast.LENGTH_SHORT);
                    break;
                case SERVER_ERROR:// 服务器错误
                    toast("请检查网络是否可用", Toast.LENGTH_SHORT);
                    break;
                case SERVER_URL_ERROR:// 服务器地址异常
                    toast("请检查网络是否可用", Toast.LENGTH_SHORT);
                    break;
                case XML_PARSE_ERROR:
                    toast("请检查网络是否可用", Toast.LENGTH_SHORT);
                    break;
                case SHOW_UPDATA_DIALOG:
                    // The dialog opens only after a successful parse, since newDialog reads
                    // updateInfo.
                    newDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    protected void toast(String message, int time) {
        Toast.makeText(mContext.getApplicationContext(), message, time).show();
    }

    /**
     * 新弹框
     */
    private void newDialog() {
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_update, null);
        dialog = new AlertDialog.Builder(mContext).create();
        // Non-cancelable, and shown before setContentView so the custom layout replaces the one
        // AlertDialog installs on show; the transparent background removes the default window
        // background.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        final LinearLayout llDialog = (LinearLayout) layout.findViewById(R.id.ll_dialog);
        TextView time = (TextView) layout.findViewById(R.id.tv_time);
        time.setText("发布时间：" + updateInfo.getUpdateTime());
        TextView newVersion = (TextView) layout.findViewById(R.id.tv_title);
        newVersion.setText("发现新版本：" + updateInfo.getVersionName());
        TextView size = (TextView) layout.findViewById(R.id.tv_size);
        size.setText("大小：" + updateInfo.getApksize());
        TextView text = (TextView) layout.findViewById(R.id.tv_update_des);
        text.setText(updateInfo.getDescription());
        TextView neg = (TextView) layout.findViewById(R.id.btn_neg);
        neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining finishes the host unconditionally, so the context must be an Activity.
                dialog.dismiss();
                ((Activity) mContext).finish();
            }
        });
        TextView pos = (TextView) layout.findViewById(R.id.btn_pos);
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the info panel leaves the dialog open and still non-cancelable while the
                // download shows progress.
                llDialog.setVisibility(View.GONE);
                if (updateInfo.getApkurl() != null) {
                    downloadApk();
                }
            }
        });
        mFlikerbar = (RxProgressBar) layout.findViewById(R.id.flikerbar);
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        //http 下载
        FinalHttp fh = new FinalHttp();
        // Any earlier temp.apk is removed first, so each attempt, including a retry, downloads
        // into an empty target in external storage.
        File tempFile = new File(Environment.getExternalStorageDirectory(), "temp.apk");
        deleteFile(tempFile);
        final File file = new File(Environment.getExternalStorageDirectory(), "temp.apk");
        Log.e("url", apkUrl);
        fh.configTimeout(60000);
        // The returned handle is kept so stopUpdate can stop this download.
        handler1 = fh.download(apkUrl, file.getAbsolutePath(), true, new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                Log.e("onLoading", "onLoading...");
                // Both sizes are divided by 1024 in long arithmetic before becoming doubles, e.g.
                // count 2048000 and current 1024000 give 1000 / 2000 * 100 = 50 percent.
                double ab = current / 1024;
                double ab1 = count / 1024;
                mFlikerbar.setProgress((int) (ab / ab1 * 100));
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mFlikerbar.setStop(true);
                // After stopUpdate the handle reports stopped, so no retry prompt appears for a
                // deliberate cancel.
                if (!handler1.isStop()) {
                    downLoadError();
                }
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(File file) {
                Log.e("onSuccess", "下载成功");
                mFlikerbar.finishLoad();
                replaceAPK(file);
            }
        });
    }

    /**
     * 下载失败提示弹框
     */
    private void downLoadError() {
        // Offers only a retry button; the prompt is cancelable, so backing out leaves the stopped
        // progress bar in the update dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示信息");
        builder.setIcon(R.drawable.qq_dialog_default_icon);
        builder.setMessage("安装包下载失败,是否重新下载?");

        builder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bar is reset before the new attempt so progress starts again from zero.
                mFlikerbar.reset();
                downloadApk();
            }
        });
        builder.show();
    }

    /**
     * 替换APK
     *
     * @param file
     */
    private void replaceAPK(File file) {
        // From API 24, file URIs may not be passed to other apps, so the installer gets a
        // FileProvider content URI with read permission granted; older versions get a plain file
        // URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);// 安装程序
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider registered for this package, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(mContext, "net.quamebex.androidglzn" + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * 自定义删除文件
     */
    public void deleteFile(File file) {
        // Deletes recursively: a directory's children are removed first, then the final delete
        // removes the emptied directory; failures are ignored and nothing is returned.
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; files != null && i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
            file.delete();
        }
    }

}
