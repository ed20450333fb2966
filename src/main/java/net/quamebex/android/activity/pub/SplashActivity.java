/*
 * Entry screen that asks for runtime permissions, then routes to either the resource download
 * screen or the web view. After the permission request reports success, havePer checks for
 * index.html in the www folder and compares the app version with the one saved on the previous
 * launch. A changed version hands the decision to H5VersionUtils, whose callback picks
 * LoadDataActivity for an update and the web view otherwise. The current version is saved after
 * every check, so the next launch compares against it.
 */
package net.quamebex.android.activity.pub;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import net.quamebex.android.app.AppConfig;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.bean.IUpdateCallback;
import net.quamebex.android.util.H5VersionUtils;
import net.norbenix.util.AppInfoUtil;
import net.norbenix.util.ShareUtil;

/**
 * 加载页
 */
public class SplashActivity extends BaseActivity {


    private int oldVersion;
    /**
     * 检查更新回调
     */
    IUpdateCallback updateCallback = new IUpdateCallback() {

        @Override
        public void updateVersion(int newVersion, boolean durInstall, String updateLog) {
            //提示更新www.zip
            startActivity(new Intent(SplashActivity.this, LoadDataActivity.class));
            finish();
        }

        @Override
        public void fitVersion(int newVersion) {
            //不更新直接跳转
            startActivity(new Intent(SplashActivity.this, X5WebViewActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
    }

    private void havePer() {

        oldVersion = ShareUtil.getInt(SplashActivity.this, "PASSNAME", "oldVersion", 0);
        // The app version text must be a plain integer, since parseInt throws on anything else.
        int newVersion = Integer.parseInt(new AppInfoUtil().getAppversion(this));
        //判断www文件是否存在
        File wwwFile = new File(AppConfig.getWwwPath(instance) + File.separator + "index.html");
        if (wwwFile.exists()) {
            // A stored 0 means no version was saved yet, so the remote check is skipped; example:
            // saved 3 and current 4 trigger it, while saved 0 and current 4 do not.
            if (newVersion != oldVersion && oldVersion != 0) {
                //版本不一致需要更新
                H5VersionUtils utils = new H5VersionUtils(this, updateCallback);
                utils.getRemoteVersion();

            } else {
                startActivity(new Intent(this, X5WebViewActivity.class));
                finish();
            }

        } else {
            startActivity(new Intent(this, LoadDataActivity.class));
            finish();
        }
        // This runs whichever branch was taken, so the next launch compares against this version;
        // commit writes synchronously.
        SharedPreferences share = getApplicationContext().getSharedPreferences("PASSNAME", MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("oldVersion", newVersion);
        editor.commit();
    }

    private void requestPermissions() {

        RxPermissions rxPermissions = new RxPermissions(this);
        String[] permissions = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        rxPermissions.request(permissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // A false result only shows a toast, and the user stays on this screen with no way
                // forward.
                if (aBoolean) {
                    havePer();
                } else {
                    toastShort("权限被拒绝，将无法使用app");

                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
