/*
 * Downloads and unpacks the web resource bundle, then hands off to the web view or back to the
 * caller. Registering for connectivity broadcasts in onCreate is what starts the work: each
 * broadcast that finds a network while no download is running calls init. init wipes the current
 * and old www folders and asks H5VersionUtils for the remote version. The updateVersion callback
 * builds the zip URL from HttpInfo's server address and that version, then calls download, which
 * updates the bar, unzips into the app path and checks for index.html. The isLoading flag is
 * shared by the callback, the receiver and the error paths so that only one download runs at a
 * time.
 */
package net.quamebex.android.activity.pub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.vector.update_app.HttpManager;
import com.vector.update_app.utils.OkGoUpdateHttpUtil;
import com.vector.update_app.view.NumberProgressBar;

import java.io.File;

import net.quamebex.android.app.AppConfig;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.bean.IUpdateCallback;
import net.quamebex.android.util.DeleteFileUtil;
import net.quamebex.android.util.H5VersionUtils;
import net.quamebex.android.util.ZipUtils;
import net.quamebex.androidglzn.R;
import net.norbenix.util.HttpInfo;
import net.norbenix.util.NetWorkUtils;

public class LoadDataActivity extends BaseActivity {

    private NumberProgressBar mNumberProgressBar;
    private TextView tv;
    private String downloadUrl;
    IUpdateCallback updateCallback = new IUpdateCallback() {

        @Override
        public void updateVersion(int version, boolean durInstall, String updateLog) {
            // The flag is set here, before the download starts, so a second version reply or a
            // later connectivity broadcast cannot start a parallel download; only the error and
            // unzip-failure paths clear it again.
            if (isLoading) return;
            isLoading = true;
            downloadUrl  = "http://"+HttpInfo.getInstance().getIp().trim() + "/app/www_" + version + ".zip";
            download();
        }

        @Override
        public void fitVersion(int newVersion) {
        }
    };
    private boolean isRegistered = false;
    private boolean isLoading = false;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 监听网络
            if (NetWorkUtils.isNetworkConnected(instance)) {
                // Connectivity broadcasts can arrive repeatedly; while a download is running they
                // are ignored, so init does not delete the folders being filled.
                if (!isLoading) {
                    init();
                }
            } else {
                toastShort("请连接网络");
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_data);
        registerReceiver();
    }

    private void init() {
        tv = (TextView) findViewById(R.id.tv);
        tv.setText(getString(R.string.glznwww) + "下载中......");
        mNumberProgressBar = (NumberProgressBar) findViewById(R.id.npb);
        //先删除旧文件再更新
        File file = new File(AppConfig.getWwwPath(instance));
        // Both folders are removed before the version request, so if the download later fails
        // there is no www content until a retry succeeds.
        if (file.exists()) {
            DeleteFileUtil.deleteDirectory(AppConfig.getWwwPath(instance));
        }
        File oldWwwFile = new File(AppConfig.getOldWwwPath());
        if (oldWwwFile.exists()) {
            DeleteFileUtil.deleteDirectory(AppConfig.getOldWwwPath());
        }
        //获取服务器www版本号
        H5VersionUtils utils = new H5VersionUtils(this, updateCallback);
        utils.getRemoteVersion();
    }

    private void download() {
        mNumberProgressBar.setMax(100);
        new OkGoUpdateHttpUtil().download(downloadUrl, AppConfig.getAppPath(instance),
                null, new HttpManager.FileCallback() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        // progress is a fraction, so 0.456 rounds to 46; a value of 100 is held
                        // back so the bar reaches 100 only after unzipping succeeds.
                        int i = Math.round(progress * 100);
                        if (i < 100) {
                            mNumberProgressBar.setProgress(i);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        isLoading = false;
                        toastShort(error);
                    }

                    @Override
                    public void onResponse(File file) {
                        try {
                            tv.setText(getString(R.string.glznwww) + "解压中......");
                            ZipUtils.UnZipFolder(file.getAbsolutePath(), AppConfig.getAppPath(instance));
                            mNumberProgressBar.setProgress(100);
                            File wwwFile = new File(AppConfig.getWwwPath(instance) + File.separator + "index.html");
                            if (wwwFile.exists()) {
                                // A non-null "update" extra means the caller started this screen
                                // for a result, so it gets RESULT_OK; otherwise the web view is
                                // opened directly.
                                if (getIntent().getStringExtra("update") != null) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    openActivity(X5WebViewActivity.class);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Clearing the flag lets the next connectivity broadcast run init and
                            // the whole sequence again.
                            isLoading = false;
                            tv.setText(getString(R.string.glznwww) + "解压失败");
                            toastShort("解压失败，请检查网络后重试");
                        }
                    }
                });
    }

    /**
     * super is not called, so the back key cannot leave the screen while resources are missing or
     * half written.
     */
    @Override
    public void onBackPressed() {
        toastShort("请耐心等待资源更新完成");
    }

    private void registerReceiver() {
        // Prevents the same receiver from being registered twice.
        if (isRegistered) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 添加接收网络广播信息
        registerReceiver(receiver, filter);
        isRegistered = true;

    }

    private void unRegisterReceiver() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the flag guards the call.
        if (!isRegistered) return;
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }
}
