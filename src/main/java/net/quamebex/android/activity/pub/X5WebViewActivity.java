/*
 * Runs a hybrid app by loading a local index.html into a bridge web view and serving the page's
 * native requests through one bridge handler named "fire". Each request carries a type and an
 * option. Its callback is stored in functions under that type, and selectOption dispatches on the
 * type. Replies reach the page either directly (location listener) or as Messages posted to
 * handler, which finds the callback by type, calls it once and removes it. The native side also
 * pushes events to the page through callHandler, for back presses, orientation changes and
 * push-opened pages. onCreate sets up views, location, receivers and RxBus, and onDestroy releases
 * them.
 */
package net.quamebex.android.activity.pub;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.rxbus2.RxBus;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.luck.picture.lib.rxbus2.ThreadMode;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.vondear.rxui.view.progressing.SpinKitView;
import com.vondear.rxui.view.progressing.SpriteFactory;
import com.vondear.rxui.view.progressing.Style;
import com.vondear.rxui.view.progressing.sprite.Sprite;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.quamebex.android.app.AppConfig;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.bean.Image;
import net.quamebex.android.gps.BdLocationActivity;
import net.quamebex.android.gps.BdLocationService;
import net.quamebex.android.gps.bean.GpsPoint;
import net.quamebex.android.util.AiuiUtil;
import net.quamebex.android.util.DialogUtils;
import net.quamebex.android.util.ForceUpdateUtil;
import net.quamebex.android.util.SystemUtils;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.monitor.LiveActivity;
import net.quamebex.androidglzn.service.AndroidService;
import net.quamebex.phone.CallOutgoingActivity;
import net.quamebex.phone.LinphoneManager;
import net.quamebex.phone.LinphoneService;
import net.quamebex.scan.activity.ZbarCodeActivity;
import net.quamebex.webview.myclass.BridgeWebView;
import net.quamebex.webview.myclass.BridgeWebViewClient;
import net.quamebex.webview.myclass.JsonUtils;
import net.quamebex.webview.myinterface.BridgeHandler;
import net.quamebex.webview.myinterface.CallBackFunction;
import net.quamebex.webview.myinterface.LoadFinishListener;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DownloadTask;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.NetWorkUtils;
import net.norbenix.util.PhoneUtil;
import net.norbenix.util.RequestCodeUtil;
import net.norbenix.util.ShareUtil;
import net.norbenix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen through which every page request passes, so the functions map, the
 * selected-picture list and the flags below are shared by all bridge types.
 */
public class X5WebViewActivity extends BaseActivity {

    /**
     * True between onResume and onPause; it is public and static, so it can be read without a
     * reference to this activity.
     */
    public static boolean isForeground = false;
    public static final String WEBVIEW_URL = "webview_url";
    public static final String WEBVIEW_TITLE = "webview_title";
    private BridgeWebView webView;
    private String url = "";
    /**
     * Pending page callbacks keyed by request type. A second request of the same type arriving
     * before the first is answered replaces the stored callback, and the earlier one is then never
     * called.
     */
    private HashMap<String, CallBackFunction> functions = new HashMap<String, CallBackFunction>();
    private AndroidService service;
    /**
     * Taken from the "flag" extra, defaulting to 0. Only the value 1 makes goWebPage() forward the
     * "page" and "params" extras to the page once it reports initOver.
     */
    private int flag;
    /**
     * Set by the "initOver" request. Until then the back key finishes the activity instead of
     * being handed to the page.
     */
    private boolean isJsInitOver = false;
    /**
     * Set when the first page load finishes. Connectivity broadcasts use it to choose between a
     * full load through initNetWork and a simple view toggle through setNetView.
     */
    private boolean isHtmlInitOver = false;
    private IDDShareApi iddShareApi;
    private AiuiUtil aiuiUtil;

    private Activity instance;
    /**
     * Request code shared by the web file chooser and the video call screen. onActivityResult's
     * chooser branch returns early whenever no upload callback is pending.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private ImageView ivNetError;
    private ImageView ivNetErrorA;
    /**
     * Pending chooser callback for the older single-file path. It is answered once in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending chooser callback for the multi-file path. It is answered and cleared in
     * onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private JPushMessageReceiver jpReceiver;
    private LinearLayout llLoad;
    /**
     * Guards loadApp so that a second call made while a load is still running starts no new load.
     */
    private boolean loading;
    private SpinKitView spinKitView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that anonymous and inner classes can reach the activity as a Context without
        // qualifying this.
        instance = this;

        setContentView(R.layout.activity_x5webview);
        //支持自定义透明效果
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Created before initData and initView because the background tasks GetInfoFile and
        // LoginData call it.
        service = new AndroidService(instance);
        // initData must fill url before anything loads. initView must come before
        // registerReceiver, because the connectivity receiver touches webView and the error image.
        initData();
        initView();
        initLocate();
        webView.getX5WebViewExtension();
        registerReceiver();
        // The check keeps RxBus from registering this activity twice. Registration is what lets
        // eventBus receive the DingTalk login result.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
        //钉钉登录
        iddShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", true);
    }

    /**
     * Time in milliseconds of the last exitApp call that showed the "press again" toast.
     */
    private long time = 0;


    //关闭重力感应器
    private void cancelGSensor() {
        // NOSENSOR fixes the screen in its natural orientation and ignores device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    //初始化重力感应器
    private void initGSensor() {
        // SENSOR lets the screen follow the device in all four rotations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }

        // The location client started in initLocate is stopped and its listener removed, so no fix
        // arrives after destruction.
        mLocClient.stop();
        mLocClient.unRegisterLocationListener(myListener);
        unRegisterReceiver();

        // Update polling is stopped here and in onPause; onResume restarts it with
        // getVersionInfo(0).
        ForceUpdateUtil.getInstance(this).stopUpdate();

        //关闭重力感应器
        cancelGSensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        ForceUpdateUtil.getInstance(this).stopUpdate();
    }

    private void initData() {
        // Missing extra gives 0, which disables the start-page forwarding in goWebPage().
        flag = getIntent().getIntExtra("flag", 0);
        HttpUtil.getWebappUrl();
        getIntent().getStringExtra(WEBVIEW_URL);
        // The page is always loaded from index.html inside the app's local www directory, not from
        // the network.
        url = "file:///" + AppConfig.getWwwPath(instance) + "/index.html";
    }


    private void initView() {
        spinKitView = (SpinKitView) findViewById(R.id.spin_kit);
        spinKitView.setBackgroundColor(Color.WHITE);
        // The spinner style is picked by its position in Style.values(), so reordering that enum
        // would change the animation.
        Sprite fadingCircle = SpriteFactory.create(Style.values()[6]);
        spinKitView.setIndeterminateDrawable(fadingCircle);

        ivNetError = (ImageView) findViewById(R.id.iv_net_error);
        ivNetErrorA = (ImageView) findViewById(R.id.iv_net_error_a);
        llLoad = (LinearLayout) findViewById(R.id.llLoad);

        webView = (BridgeWebView) findViewById(R.id.webView);

        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }

        // Saving passwords and remote content debugging are both switched off for the web view.
        webView.getSettings().setSavePassword(false);
        BridgeWebView.setWebContentsDebuggingEnabled(false);

        webView.setWebViewClient(new MyClient(webView));
        webView.setWebChromeClient(new WebChromeClient() {
            // For Andriod 5.0+
            @Override
            public boolean onShowFileChooser(WebView mWebView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Stored so onActivityResult can answer it. Only the first accepted MIME type from
                // the page filters the picker.
                mUploadCallbackAboveL = filePathCallback;
                // 打开系统文件选择器
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.addCategory(Intent.CATEGORY_OPENABLE);
                intent1.setType(fileChooserParams.getAcceptTypes()[0]);
                Intent intent = Intent.createChooser(intent1, "File Browser");
                startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                // Returning true tells the web view that the app will deliver the result through
                // the stored callback.
                return true;
            }

            // For Andriod < 5.0
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                // The older path gives one MIME type string directly; the answer is a single Uri,
                // or null on cancel.
                mUploadMessage = uploadMsg;
                // 打开系统文件选择器
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.addCategory(Intent.CATEGORY_OPENABLE);
                intent1.setType(acceptType);
                Intent intent = Intent.createChooser(intent1, "File Browser");
                startActivityForResult(intent, FILECHOOSER_RESULTCODE);
            }
        });
    }


    /**
     * 网络改变
     */
    private void initNetWork() {
        // When connected, it hides the error image and drops its click listener, then initWebView
        // loads the page and registers the bridge. When offline, a tap on the error image retries
        // this same check.
        boolean networkConnected = NetWorkUtils.isNetworkConnected(this);
        if (networkConnected) {
            ivNetError.setVisibility(View.GONE);
            ivNetError.setOnClickListener(null);
            initWebView();
        } else {
            ivNetError.setVisibility(View.VISIBLE);
            ivNetError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initNetWork();
                }
            });
            Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Public so the listener can be unregistered in onDestroy with the same instance that was
     * registered.
     */
    public MyLocationListenner myListener;

    /**
     * Starts continuous locating at high accuracy in the bd09ll coordinate system with address and
     * place details. The listener converts each fix to GPS coordinates. requestLocation from the
     * "getMyLocation" request triggers an extra fix.
     */
    public void initLocate() {
        //定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);//设置是否使用gps
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedLocationDescribe(true);
        option.setLocationNotify(false);//设置是否当GPS有效时按照1s/1次频率输出GPS结果
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 首页
     */
    private void loadApp() {
        // The loading overlay stays visible until the page reports finish. onFinish clears
        // webView.listener so it fires only once, and sets isHtmlInitOver so later connectivity
        // changes only toggle views instead of loading again.
        if (!loading) {
            loading = true;
            llLoad.setVisibility(View.VISIBLE);
            webView.loadUrl(url, new LoadFinishListener() {
                @Override
                public void onFinish() {
                    loading = false;
                    llLoad.setVisibility(View.GONE);
                    webView.listener = null;
                    isHtmlInitOver = true;
                }
            });
        }
    }


    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // The page load starts first and the "fire" handler is registered right after. Page
        // requests sent before registration have no handler to reach.
        loadApp();
        webView.registerHandler("fire", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Each request is JSON such as {"type":"getVersion","option":{}}. The callback is
                // stored under "getVersion" before dispatch, so the GET_VERSION message that
                // selectOption posts can find it and reply {"version":"..."}.
                String type = JsonUtils.toString(data, "type");
                String option = JsonUtils.toString(data, "option");
                functions.put(type, function);
                selectOption(type, option);
            }
        });
    }

    /**
     * Only getMyLocation, locate, scanQR, getVersion, getImei, dingLogin and selectPicture are
     * answered from the code shown. Callbacks for every other type stay in functions until the
     * same type is requested again.
     */
    private void selectOption(String type, String option) {
        switch (type) {
            case "getMyLocation":
                mLocClient.requestLocation();
                break;
            case "login":
                loginData(option);
                break;
            case "logout":
                logout();
                break;
            case "locate":
                locate();
                break;
            case "dingLogin":
                sendAuth();
                break;
            case "getVersion":
                getVersion(option);
                break;
            case "goWebPage":
                goWebPage(option);
                break;
            case "scanQR":
                scanQR(option);
                break;
            case "makeEditPics":
                //为编辑生成选择的图片
                makeSelectList(option);
                break;
            case "showInfoBig":
                String id_index = JsonUtils.toString(option, "index");
                String file_id = JsonUtils.toString(option, "ids");
                // Ids containing "/" are treated as comma-separated relative URLs and shown at
                // once. Otherwise they are file ids, looked up in the background by GetInfoFile
                // before the gallery opens.
                if (file_id.contains("/")) {
                    makeFilesByUrl(file_id, id_index);
                } else {
                    new GetInfoFile().execute(file_id, id_index);

                }
                break;
            case "initSelector":
                // Resets the shared selected-picture list, which later selectPicture, deletePic
                // and upload calls work on.
                setSelectPics(new ArrayList<LocalMedia>());
                break;
            case "clearPic":
                getSelectPics().clear();
                break;
            case "deletePic":
                String deleteIndex = JsonUtils.toString(option, "index");
                if (!isEmpty(deleteIndex)) {
                    // Integer.parseInt yields a primitive int, so List.remove(int) removes by
                    // position. For example, index "0" drops the first picture.
                    getSelectPics().remove(Integer.parseInt(deleteIndex));
                }
                break;
            case "showBig": {
                String mPic_index = JsonUtils.toString(option, "index");
                // The current orientation is passed so the gallery can open in the same
                // orientation as this screen.
                galleryItemClick(Integer.parseInt(mPic_index), getSelectPics(), getResources().getConfiguration().orientation);
            }
            break;
            case "selectPicture":
                String fileType = JsonUtils.toString(option, "type");
                String max = JsonUtils.toString(option, "max");
                // Kept in a field because upLoadFilesWeb, run later from onActivityResult, reads
                // it to add the yxczLogo query flag.
                yxczLogo = JsonUtils.toBoolean(option, "yxczLogo");
                //上传图片
                webAddPic(fileType, StringUtil.isEmpty(max) ? 3 : Integer.parseInt(max));
                break;
            case "checkVersion":
                //设置主动检查
                ForceUpdateUtil.getInstance(this).getVersionInfo(1);
                break;
            case "getImei":
                getImei();
                break;
            case "initOver":
                // The page is ready to receive calls, so back presses are now forwarded to it and
                // any start page from the intent is sent.
                isJsInitOver = true;
                goWebPage();
                break;
            case "exitApp":
                exitApp();
                break;
            case "callphone":
                callphone(option);
                break;
            case "downloadFilebyUrl":
                downloadFilebyUrl(option);
                break;
            case "downloadFilebyId":
                downloadFilebyId(option);
                break;
            case "goNative":
                gotoActivity(option);
                break;
            case "voice":
                aiuiUtil = new AiuiUtil(instance);
                break;
            case "screenChange":
                //旋转
                screenChange(option);
                break;
            case "openFile":
                openFile(option);
                break;
            case "initGSensor":
                initGSensor();
                break;
            case "cancelGSensor":
                cancelGSensor();
                break;
            case "callVideoPhone":
                //启动视频
                callVideoPhone(JsonUtils.toString(option, "vediono"), JsonUtils.toString(option, "vedioname"));
                break;
            case "setBadge": {
                //桌面消息提醒
                String number = JsonUtils.toString(option, "num");
                // The count is shown on the launcher badge and saved as "unreadNum" in the
                // "PASSNAME" preferences. A missing or non-numeric num throws before anything is
                // saved.
                ShortcutBadger.applyCount(instance, Integer.valueOf(number));
                SharedPreferences.Editor editor = getSharedPreferences("PASSNAME", Activity.MODE_PRIVATE).edit();
                editor.putInt("unreadNum", Integer.valueOf(number));
                editor.commit();
            }
            break;
            case "clearAllNotifications":
                JPushInterface.clearAllNotifications(getApplicationContext());
                break;
            case "loaded":
                break;
            default:
                break;
        }
    }


    /**
     * The JSON is built by concatenation: page is quoted and params is inserted raw, so params
     * must already be JSON text. With page "home" and params {"a":1} it sends
     * {"type":"goPage","option":{"page":"home","params":{"a":1}}}. A missing params extra becomes
     * the literal null.
     */
    public void goWebPage() {
        if (flag == 1) {
            String callData = "{\"type\":\"goPage\",\"option\":{\"page\":\"" + getIntent().getStringExtra("page") + "\",\"params\":" + getIntent().getStringExtra("params") + "}}";
            callHandler(callData);
        }

    }

    /**
     * When the Linphone service is ready, it places the call and opens the outgoing-call screen.
     * Otherwise it starts the service and asks the user to try again. The call screen reuses
     * request code 1, so its result reaches the file-chooser branch, which returns when no upload
     * is pending.
     */
    private void callVideoPhone(String vedioNo, String vedioName) {
        if (LinphoneService.isReady()) {
            LinphoneManager.getInstance().newOutgoingCall(vedioNo, vedioName);
            Intent intent = new Intent(instance, CallOutgoingActivity.class);
            startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        } else {
            startVideoService();
            toast("正在启动视频通讯服务，请重试…", Toast.LENGTH_LONG);
        }
    }

    /**
     * Downloads through the server's get-by-path endpoint, sending the display name and the stored
     * path joined with File.separator, such as "dir" + "/" + "alias".
     */
    private void openFile(String option) {
        String fileName = JsonUtils.toString(option, "filename");
        String filePath = JsonUtils.toString(option, "filepath");
        String filealias = JsonUtils.toString(option, "filealias");
        new DownloadTask(instance, RequestCodeUtil.getRequestCode(instance)).execute("jfs/ecssp/mobile/pubCtr/getFileByPath",
                fileName, filePath + File.separator + filealias);
    }

    /**
     * Each relative URL loses its first character before the server base is prepended, so
     * "/upload/a.jpg" becomes base + "upload/a.jpg". The type is looked up from the text after the
     * first ".", such as ".jpg".
     */
    public void makeFilesByUrl(String fileIds, String index) {

        List<LocalMedia> selectList = new ArrayList<>();
        for (String url : fileIds.split(",")) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(HttpUtil.getPCURL() + url.substring(1));
            String type = PictureMimeType.fileToType(url.substring(url.indexOf(".")));
            localMedia.setMimeType(PictureMimeType.isPictureType(type));
            selectList.add(localMedia);
        }
        galleryItemClick(Integer.parseInt(index), selectList, getResources().getConfiguration().orientation);
    }

    /**
     * Only "1" selects portrait; any other value, including a missing one, selects landscape.
     */
    public void screenChange(String option) {
        String orientation = JsonUtils.toString(option, "orientation");
        if ("1".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    private void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 显示虚拟按键
     */
    private void showBottomUIMenu() {
        // View.VISIBLE is 0, so on API 12 to 18 this clears all visibility flags. On API 19 and
        // above, keeping only LAYOUT_STABLE likewise drops the hide and fullscreen flags.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes fullscreen with hidden system bars, and portrait restores them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideBottomUIMenu();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showBottomUIMenu();
        }
        // The page receives Configuration's orientation constant as a string, for example "2" for
        // landscape or "1" for portrait.
        callHandler("{\"type\":\"orientationChange\",\"option\":{\"type\":\"" + newConfig.orientation + "\"}}");

    }

    private void logout() {
        // The alias is deleted with the current mSEQUENCE value, the last one loginData used.
        JPushInterface.deleteAlias(getApplicationContext(), AppConfig.mSEQUENCE);
        // Setting "logined" to "0" makes startBdService skip starting the video and location
        // services on later resumes.
        ShareUtil.setString(getApplicationContext(), "PASSNAME", "logined", "0");
        if (LinphoneService.isReady()) {
            LinphoneService.instance().exitVideo();
        }
        if (BdLocationService.instance() != null) {
            BdLocationService.instance().stopLocate();
        }
    }


    private void locate() {
        Intent intent = new Intent(this, BdLocationActivity.class);
        // The chosen point comes back in onActivityResult under SELECT_LOCATION and reaches the
        // "locate" callback through handler.
        startActivityForResult(intent, SELECT_LOCATION);
    }

    private void getImei() {
        Message message = new Message();
        message.what = GET_IMEI;
        message.obj = "{\"imei\":\"" + PhoneUtil.getInstance().getImei(this) + "\"}";
        // Posting the message defers the reply until the current bridge call returns.
        // handleMessage then sends the JSON to the "getImei" callback.
        handler.sendMessage(message);
    }

    /**
     * 向钉钉请求登录授权
     */
    private void sendAuth() {
        // Requests DingTalk's sns_login scope. The fixed state string is returned unchanged with
        // the response.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "sns_login";

        /**
         * 用于保持请求和回调的状态，授权请求后原样带回。
         */
        req.state = "quamebex";

        // If the installed DingTalk supports an older API level than this request needs, the user
        // is told instead of sending the request.
        if (req.getSupportVersion() > iddShareApi.getDDSupportAPI()) {
            Toast.makeText(getApplicationContext(), "钉钉版本过低，不支持登录授权", Toast.LENGTH_SHORT).show();
        } else {
            iddShareApi.sendReq(req);
        }


    }


    /**
     * Any JSONObject posted on RxBus arrives here on the main thread and is forwarded as text to
     * the pending "dingLogin" callback, if one exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(JSONObject object) {
        Message message = new Message();
        message.what = DING_LOGIN;
        message.obj = object.toString();
        handler.sendMessage(message);
    }


    private void getVersion(String option) {
        //获取版本号
        Message message = new Message();
        message.what = GET_VERSION;
        message.obj = "{\"version\":\"" + SystemUtils.getVersionName() + "\"}";
        handler.sendMessage(message);
    }

    /**
     * Overload taking an option. It opens a separate web view screen with the given url and title,
     * unlike the no-argument form that messages this page.
     */
    private void goWebPage(String option) {
        String url = JsonUtils.toString(option, "url");
        String title = JsonUtils.toString(option, "title");
        Intent intent = new Intent(instance, X6WebViewActivity.class);
        intent.putExtra(WEBVIEW_URL, url);
        intent.putExtra(WEBVIEW_TITLE, title);
        startActivity(intent);
    }

    private void scanQR(String option) {
        // The scan result returns in onActivityResult under SELECT_SCAN, and from there reaches
        // the "scanQR" callback.
        requestCamera();
    }

    private void requestCamera() {
        String[] permissions = {Manifest.permission.CAMERA};
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean for the camera request. Only true opens the scanner;
        // false shows a toast, and the "scanQR" callback stays unanswered.
        rxPermissions.request(permissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    Intent intent = new Intent(instance, ZbarCodeActivity.class);
                    startActivityForResult(intent, SELECT_SCAN);
                } else {
                    toastShort("权限被拒绝，将无法使用相机");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes here are FILECHOOSER_RESULTCODE, 189 for the picture selector,
        // AppConfig.UPDATEH5, and SELECT_LOCATION and SELECT_SCAN, which double as handler message
        // codes.
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                if (null == mUploadMessage && null == mUploadCallbackAboveL)
                    return;
                // A cancel or a missing intent gives null, which still answers and releases the
                // pending chooser request.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            //图片选择结果
            case 189:
                if (resultCode == RESULT_OK) {
                    // The progress dialog shown here stays until handler processes the resulting
                    // message, or until upload failure or the size check hides it.
                    DialogUtils.showLoadProgress(this);
                    setSelectPics(PictureSelector.obtainMultipleResult(intent));
                    upLoadFilesWeb();
                }
                break;
            case AppConfig.UPDATEH5:
                if (resultCode == RESULT_OK) {
                    //清除WebView缓存
                    WebStorage.getInstance().deleteAllData();
                    loadApp();
                }
                break;
            case SELECT_LOCATION:
                if (resultCode == RESULT_OK) {
                    // The selected GpsPoint is serialized with fastjson and passed to the "locate"
                    // callback through handler.
                    GpsPoint point = (GpsPoint) intent.getSerializableExtra("address");
                    Message message = new Message();
                    message.what = SELECT_LOCATION;
                    message.obj = JSON.toJSONString(point);
                    handler.sendMessage(message);
                }
                break;
            //二维码扫描
            case SELECT_SCAN: {
                if (resultCode == RESULT_OK) {
                    String scanResult = intent.getStringExtra("result");
                    // Results starting with "http" open in an external browser, and the "scanQR"
                    // callback is not answered. Any other text is returned to the page.
                    if (scanResult.startsWith("http")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setData(Uri.parse(scanResult));
                        startActivity(i);
                    } else {
                        Message message = new Message();
                        message.what = SELECT_SCAN;
                        message.obj = scanResult;
                        handler.sendMessage(message);
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Anything other than the chooser request, or a chooser with no pending callback, is
        // ignored.
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-select results come in ClipData. With three items and no data string, the
                // page receives three Uris.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any ClipData array with that single Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Null on cancel or a missing intent still answers the request; the field is then cleared
        // for the next chooser.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }


    /**
     * 查询选择结果
     */
    private class GetInfoFile extends AsyncTask {

        private int index;

        @Override
        protected Object doInBackground(Object[] params) {
            index = Integer.parseInt(String.valueOf(params[1]));
            return service.getFileTypes((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            List<BaseModel> list = (List<BaseModel>) o;
            galleryItemClick(index, makeSelectList(list), instance.getResources().getConfiguration().orientation);
        }
    }

    /**
     * Each server record becomes a LocalMedia with its id set. That id makes upLoadFilesWeb treat
     * it as already uploaded and skip sending it again.
     */
    private List<LocalMedia> makeSelectList(List<BaseModel> list) {
        List<LocalMedia> urlA = new ArrayList<>();
        for (BaseModel model : list) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setId(model.getStr("id"));
            localMedia.setPath(HttpUtil.getPCURL() + "jfs/ecssp/mobile/attachmentCtr/getImageFlowById?fileid=" + model.getStr("id"));
            String type = PictureMimeType.fileToType(model.getStr("type"));
            localMedia.setMimeType(PictureMimeType.isPictureType(type));
            urlA.add(localMedia);
        }
        return urlA;
    }


    /**
     * Adds one server file, described by the option JSON, to the shared selection so it can be
     * edited with new pictures. A parse failure is only printed and nothing is added.
     */
    private void makeSelectList(String option) {
        try {
            BaseModel model = getObjInfo(option);
            LocalMedia localMedia = new LocalMedia();
            localMedia.setId(model.getStr("id"));
            localMedia.setPath(HttpUtil.getPCURL() + "jfs/ecssp/mobile/attachmentCtr/getImageFlowById?fileid=" + model.getStr("id"));
            String type = PictureMimeType.fileToType(model.getStr("type"));
            localMedia.setMimeType(PictureMimeType.isPictureType(type));
            getSelectPics().add(localMedia);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void downloadFilebyUrl(String option) {
        //下载文件
        String url = JsonUtils.toString(option, "url");
        String fileName = JsonUtils.toString(option, "filename");
        // The url and file name from the page are passed straight to DownloadTask along with a
        // request code.
        new DownloadTask(this, RequestCodeUtil.getRequestCode(instance)).execute(url, fileName);
    }

    private void downloadFilebyId(String option) {
        //下载文件
        String fileName = JsonUtils.toString(option, "filename");
        String fileid = JsonUtils.toString(option, "id");
        // Downloads by file id through the server's image-flow endpoint.
        new DownloadTask(this, RequestCodeUtil.getRequestCode(instance)).execute("jfs/ecssp/mobile/pubCtr/getImageFlowById", fileName, fileid);
    }


    /**
     * 文件上传
     */
    public void upLoadFilesWeb() {
        // Only entries without an id are new local files; entries with ids came from the server.
        // If no new files exist, the current list goes straight back to the page.
        final List<LocalMedia> newList = new ArrayList<>();
        //除去老的网络图片之外全部重新上传
        for (LocalMedia localMedia : getSelectPics()) {
            if (localMedia.getId() == null) {
                newList.add(localMedia);
            }
        }
        if (newList.size() == 0) {
            sendFileJson(getSelectPics());
            return;
        }
        // 要在后台提交任务
        RequestParams files = new RequestParams();
        // The request code is appended as the query string, and yxczLogo adds one more flag when
        // the page asked for it.
        String uploadFiles = "jfs/ecssp/mobile/attachmentCtr/uploadFiles?" + RequestCodeUtil.getRequestCode(instance);
        if (yxczLogo) {
            uploadFiles = uploadFiles + "&yxczLogo=true";
        }
        for (int i = 0; i < newList.size(); i++) {
            if (newList.get(i).getId() == null) {
                File localFile = new File(newList.get(i).getPath());
                if (localFile.exists() && localFile.isFile()) {
                    // The limit is 1024*1024*100 = 104,857,600 bytes. A larger file hides the
                    // progress dialog and stops the whole upload without answering the page.
                    if (localFile.length() > 1024 * 1024 * 100) {
                        Log.e("Amy", "文件过大");
                        DialogUtils.hideProgress();
                        return;
                    }
                }
                // Parts are named file0, file1 and so on, in the same order as newList.
                files.addBodyParameter("file" + i, localFile);
            }
        }

        // The HTTP client is given 60,000 ms, which xUtils uses as its timeout.
        HttpUtils httpUtils = new HttpUtils(1000 * 60);
        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUtil.getPCURL() + uploadFiles, files,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0,
                                          String msg) {
                        DialogUtils.hideProgress();
                        toastShort("附件上传失败:" + msg);
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // An empty reply, or one containing "sys_success", counts as failure.
                        // Otherwise the reply is comma-separated ids assigned by position, so
                        // "a1,b2" gives the first new file a1 and the second b2. The server must
                        // return them in part order.
                        if (responseInfo.result.length() > 0 && !responseInfo.result.contains("sys_success")) {
                            String[] ids = responseInfo.result.split(",");
                            for (int i = 0; i < ids.length; i++) {
                                newList.get(i).setId(ids[i]);
                            }
                            sendFileJson(getSelectPics());
                        } else {
                            DialogUtils.hideProgress();
                            toast("附件上传失败!", Toast.LENGTH_LONG);
                        }

                    }
                });
    }


    /**
     * Builds one entry per picture with the file name from its path and its id, then passes the
     * JSON array to the "selectPicture" callback through handler.
     */
    private void sendFileJson(List<LocalMedia> pics) {
        List<Image> fileList = new ArrayList<Image>();
        try {
            for (LocalMedia localMedia : pics) {
                Image image = new Image();
                image.setName(new File(localMedia.getPath()).getName());
                image.setId(localMedia.getId());
                fileList.add(image);
            }
            Message message = new Message();
            message.what = SELECT_IMAGE;
            message.obj = JSON.toJSONString(fileList);
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the looper of the thread that constructed the activity. Every message first hides
     * the progress dialog, then answers the callback of the matching type once and removes it.
     * Messages with no pending callback are dropped.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogUtils.hideProgress();
            CallBackFunction function;
            switch (msg.what) {
                case SELECT_IMAGE:
                    function = functions.get("selectPicture");
                    if (function != null) {
                        function.onCallBack((String) msg.obj);
                        functions.remove("selectPicture");
                    }
                    break;
                case SELECT_LOCATION:
                    function = functions.get("locate");
                    if (function != null) {
                        function.onCallBack((String) msg.obj);
                        functions.remove("locate");
                    }
                    break;
                case SELECT_SCAN:
                    function = functions.get("scanQR");
                    if (function != null) {
                        function.onCallBack((String) msg.obj);
                        functions.remove("scanQR");
                    }
                    break;
                case GET_VERSION:
                    function = functions.get("getVersion");
                    if (function != null) {
                        function.onCallBack((String) msg.obj);
                        functions.remove("getVersion");
                    }
                    break;
                case VOICE:
                    function = functions.get("voice");
                    if (function != null) {
                        function.onCallBack((String) msg.obj);
                        functions.remove("voice");
                    }
                    break;
                case GET_IMEI:
                    function = functions.get("getImei");
                    if (function != null) {
                        function.onCallBack((String) msg.obj);
                        functions.remove("getImei");
                    }
                    break;
                case DING_LOGIN:
                    function = functions.get("dingLogin");
                    if (function != null) {
                        function.onCallBack((String) msg.obj);
                        functions.remove("dingLogin");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private void callphone(String option) {
        String phoneNo = JsonUtils.toString(option, "phone");
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo)));
    }

    private void exitApp() {
        // A call more than 2000 ms after the last recorded one shows a toast and records the time.
        // Calls at 0 ms and 1500 ms finish the activity; calls at 0 ms and 2500 ms show the toast
        // again.
        if ((System.currentTimeMillis() - time) > 2000) {
            time = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Once the page is ready, back is sent to it as a "back" event and the page decides
            // what to do. Both branches return true, so the system never handles back itself.
            if (isJsInitOver) {
                callHandler("{\"type\":\"back\",\"option\":{\"id\":\"1\"}}");
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void callHandler(final String data) {
        // Sends the event to the page function registered as "functionInJs". Any reply from the
        // page is only shown as a toast.
        webView.callHandler("functionInJs", data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Toast.makeText(X5WebViewActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {

        // Prevents a second registration, which would deliver each broadcast twice.
        if (isRegistered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(this.receiver, filter);
        jpReceiver = new JPushMessageReceiver();
        IntentFilter jpIntentFilter = new IntentFilter();
        // The push receiver listens only on the local broadcast manager for
        // MESSAGE_RECEIVED_ACTION.
        jpIntentFilter.setPriority(1000);
        jpIntentFilter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(jpReceiver, jpIntentFilter);
        isRegistered = true;
    }

    /**
     * 注销广播
     */
    private void unRegisterReceiver() {
        // Returns without unregistering when registerReceiver never ran.
        if (!isRegistered) {
            return;
        }
        this.unregisterReceiver(this.receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(jpReceiver);
    }

    private boolean isRegistered = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before the first load finishes, each connectivity broadcast retries the full load
            // through initNetWork. After that it only updates views through setNetView.
            if (!isHtmlInitOver) {
                initNetWork();
            } else {
                setNetView();
            }
        }
    };


    private void setNetView() {
        // On reconnect it shows the web view and hides the second error image. When offline it
        // only shows a toast and leaves the views as they are.
        if (NetWorkUtils.isNetworkConnected(this)) {
            ivNetErrorA.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void gotoActivity(String option) {

        // For this saved username, the request is ignored and a live view with fixed extras opens
        // instead.
        if ("test_user".equals(ShareUtil.getString(instance, "PASSNAME", "username", ""))) {
            Intent intent = new Intent(instance, LiveActivity.class);
            intent.putExtra("cameraid", "35010201001310640742");
            intent.putExtra("name", "温泉公园晋安河漂浮物监测");
            startActivity(intent);
            return;
        }

        try {
            JSONObject object = new JSONObject(option);
            // "classname" must be a fully qualified activity class name, loaded by reflection.
            // Every key, classname included, is copied as a string extra. For example,
            // {"classname":"a.B","id":"5"} gives extras classname, id and orientation.
            Intent intent = new Intent(instance, Class.forName(object.getString("classname")));
            Iterator it = object.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                intent.putExtra(key, object.getString(key));
            }
            intent.putExtra("orientation", getResources().getConfiguration().orientation);
            startActivity(intent);
        } catch (Exception e) {
            toast("指定页面不存在！", Toast.LENGTH_LONG);
            Log.e(this.getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private void loginData(String option) {
        String uid = JsonUtils.toString(option, "userid");
        // The sequence is incremented before each alias request so each request gets a new number;
        // logout later deletes the alias with the latest value.
        AppConfig.mSEQUENCE++;
        JPushInterface.setAlias(getApplicationContext(), AppConfig.mSEQUENCE, uid);

        String loginName = JsonUtils.toString(option, "loginname");
        String code = JsonUtils.toString(option, "code");

        ShareUtil.setString(getApplicationContext(), "PASSNAME", "username", loginName);
        ShareUtil.setString(getApplicationContext(), "PASSNAME", "code", code);

        // The login name and code are saved before the background call; its result is written to
        // preferences by setShare.
        new LoginData().execute();

    }

    private class LoginData extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // The service's loginData runs on the background thread, and onPostExecute passes its
            // result to setShare on the main thread.
            return service.loginData();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                setShare((BaseModel) result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public static final String MESSAGE_RECEIVED_ACTION = "net.quamebex.androidglzn.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * SELECT_LOCATION and SELECT_SCAN serve both as activity request codes and as handler message
     * codes. Each message code maps to one request type in handleMessage.
     */
    private static final int SELECT_IMAGE = 101, SELECT_LOCATION = 103, SELECT_SCAN = 105, GET_VERSION = 111, DING_LOGIN = 114, GET_IMEI = 115, VOICE = 116;


    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // A screen resumed in landscape hides the system bars again, because
        // onConfigurationChanged runs only when the orientation changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideBottomUIMenu();
        }
        //检查强制升级，0 为被动检查
        ForceUpdateUtil.getInstance(this).getVersionInfo(0);
        startBdService();
    }

    private void startBdService() {
        // Services start only for a logged-in user with a saved video number. logout clears
        // "logined", and setShare sets both values.
        String vedioNo = ifnull(ShareUtil.getString(getApplicationContext(), "PASSNAME", "videophone", ""), "");
        if (!vedioNo.equals("")) {
            if ("1".equals(ShareUtil.getString(instance, "PASSNAME", "logined", ""))) {
                startVideoService();
                // 监测GPS是否打开
                isGPSAvailable();
                if (BdLocationService.instance() == null) {
                    // If no location service instance exists it is started; otherwise the existing
                    // one resumes locating.
                    startService(new Intent(this, BdLocationService.class));
                } else {
                    BdLocationService.instance().startLocate();
                }
            }
        }
    }

    /**
     * 判断Gps是否可用
     */
    protected void isGPSAvailable() {
        LocationManager locationManager = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
        // When the GPS provider is off, a dialog offers the system location settings. Request code
        // 0 matches no case in onActivityResult.
        boolean isGPSAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSAvailable) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("开启位置服务，获取精准定位").setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0); //设置完成后返回到原来的界面
                }
            }).setNegativeButton("取消", null).create().show();
        }
    }

    public void setShare(BaseModel result) throws JSONException {
        //保存到本地
        SharedPreferences sp = getSharedPreferences("PASSNAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        //是否成功登陆
        if (!result.getBoolean("sys_success")) {
            return;
        }
        //用于更新orgid,或用于当前版本组织架构公用
        BaseModel org = getObjInfo(result.getStr("organization"));

        BaseModel account = getObjInfo(result.get("userdata").toString());
        BaseModel userDetail = getObjInfo(result.get("userInfo").toString());
        BaseModel area = getObjInfo(result.get("area").toString());

        editor.putString("roleCode", result.getStr("roleCode"));
        editor.putString("seckey", result.getStr("seckey"));
        editor.putString("logined", "1");
        if (account != null) {
            editor.putString("username", account.getStr("loginname"));
            editor.putString("userid", account.getStr("id"));
            editor.putString("typeid", account.getStr("typeid"));
            // orgcode is written from the account first and then overwritten with the organization
            // code when an organization is present, so the order of these blocks decides the
            // stored value.
            editor.putString("orgcode", account.getStr("orgcode"));
        }
        if (userDetail != null) {
            editor.putString("usernameCN", userDetail.getStr("name"));
            editor.putString("videophone", userDetail.getStr("videophone"));
            editor.putString("contactid", userDetail.getStr("contactid"));
            // Concatenating with "" stores the text "null" when the field is missing.
            editor.putString("sex", userDetail.get("sex") + "");
            editor.putString("mobile_In_clound", userDetail.get("mobile") + "");
        }
        if (org != null) {
            editor.putString("orgid", org.getStr("id"));
            editor.putString("orgcode", org.getStr("code"));
            editor.putString("orgname", org.getStr("name"));
            editor.putString("orgIsn", org.getStr("isn"));
            editor.putString("orgisn", org.getStr("isn"));
            editor.putString("parentid", org.getStr("parentid"));
            editor.putString("belongsnatrue", org.getStr("belongsnatrue"));
            editor.putString("ascrdept", org.getStr("ascrdept"));
            editor.putString("patroltgts", org.getStr("patroltgts"));
        }
        if (area != null) {
            editor.putString("areaname", area.getStr("areaname"));
            editor.putString("areacode", area.getStr("areacode"));
            editor.putString("areatype", area.getStr("areatype"));
            editor.putString("areaisn", area.getStr("isn"));
            editor.putString("rank", area.getStr("rank"));
            editor.putString("isn", area.getStr("isn"));
        }
        // commit writes synchronously, so startBdService reads the new "videophone" and "logined"
        // values right away.
        editor.commit();
        startBdService();
    }


    /**
     * Receives both the continuous fixes and those requested by "getMyLocation". Fixes arriving
     * while no callback is pending are discarded.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            LatLng p1 = new LatLng(location.getLatitude(), location.getLongitude());
            // Results are requested in bd09ll and converted to GPS coordinates here. The converted
            // values overwrite those in the location before the whole object is serialized with
            // fastjson.
            p1 = MapUtil.getInstance().bd2gps(p1);
            location.setLatitude(p1.latitude);
            location.setLongitude(p1.longitude);
            CallBackFunction function = functions.get("getMyLocation");
            if (function != null) {
                function.onCallBack(JSON.toJSONString(location));
                functions.remove("getMyLocation");
            }
        }

    }


    /**
     * Handles push messages forwarded on the local broadcast manager. "jpExtras" must be JSON with
     * flag, page and params, and only flag "1" with a page opens that page in the app.
     */
    public class JPushMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra("jpExtras");
                    BaseModel model = getObjInfo(message);
                    String flag = model.getStr("flag");
                    String page = model.getStr("page");
                    String params = model.getStr("params");
                    if ("1".equals(flag) && page != null) {
                        // Built like goWebPage(): page is quoted and params is inserted raw as
                        // JSON. Any exception, such as unparsable extras, is silently ignored.
                        String callData = "{\"type\":\"goPage\",\"option\":{\"page\":\"" + page + "\",\"params\":" + params + "}}";
                        callHandler(callData);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    private class MyClient extends BridgeWebViewClient {

        public MyClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http links to the image-flow endpoint are also opened in an external browser. The
            // base client's result still decides whether the web view handles the URL.
            if (url.startsWith("http") && url.contains("getImageFlowById")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
