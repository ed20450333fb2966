package net.quamebex.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.activity.pub.TreeListActivity;
import net.quamebex.android.bean.ListItem;
import net.quamebex.android.gps.BdLocationActivity;
import net.quamebex.android.util.AppUpdateUtil;
import net.quamebex.android.util.DialogUtils;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.adapter.GalleryAdapter;
import net.quamebex.androidglzn.service.AndroidService;
import net.quamebex.phone.LinphoneService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.PhoneUtil;
import net.norbenix.util.RequestCodeUtil;
import net.norbenix.util.ShareUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * activity基类
 */
public class BaseActivity extends Activity {
    /**
     * Request codes of the pickers started here. Subclasses read the results in onActivityResult:
     * the tree pickers answer resultCode 1 with nodeid/nodeName/nodeisn, the location picker
     * RESULT_OK with the GpsPoint "address".
     */
    protected static final int REQUEST_LOCATION = 1000;
    protected static final int REQUEST_AREA = 3500;
    protected static final int REQUEST_ORG = 3501;
    protected static final int REQUEST_EVENT_TYPE = 10000;
    /**
     * Picture grid of initPicSelector. webAddPic uses 189, which X5WebViewActivity handles itself.
     */
    private static final int REQUEST_PICTURE = 188;
    private static final int REQUEST_WEB_PICTURE = 189;

    public Activity instance;
    protected PullToRefreshListView ptrListView;
    public List<ListItem> items = new ArrayList<>();
    /**
     * Location client and its option for subclasses that locate; created by them, not here.
     */
    protected LocationClient mLocClient;
    public LocationClientOption option;
    /**
     * Set by the H5 page before selectPicture; the upload then asks for the logo mark.
     */
    protected boolean yxczLogo;
    /**
     * Pictures chosen in the picker. Items without an id are not uploaded yet.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GalleryAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the activity opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
            // New picks are added to the grid; the grid adapter holds selectList itself.
            selectList.addAll(PictureSelector.obtainMultipleResult(data));
            picAdapter.notifyDataSetChanged();
            upload(selectList, null);
        }
    }

    /**
     * 消息提示框
     *
     * @param time 0为2s，1为3.5s
     */
    protected void toast(String msg, int time) {
        Toast.makeText(this, msg, time).show();
    }

    protected void toastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 只有确定按钮的提示框
     */
    protected void dialogToastNoCall(String msg) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", null).show();
    }

    public void errorAni(View v) {
        YoYo.with(Techniques.Shake).playOn(v);
    }

    /**
     * 当对象为null或"null"时，返回设置的default字符串
     */
    public String ifnull(Object object, String defaultString) {
        String str = object + "";
        return str.equals("null") ? defaultString : str;
    }

    /**
     * True for null, the string "null" and "".
     */
    public boolean ifEmpty(Object object) {
        String str = object + "";
        return str.equals("null") || str.equals("");
    }

    public boolean isEmpty(String s) {
        return ifEmpty(s);
    }

    public static BaseModel getObjInfo(String str) throws JSONException {
        return BaseFragment.getObjInfo(str);
    }

    public static List<BaseModel> getObjsInfo(String str) throws JSONException {
        return BaseFragment.getObjsInfo(str);
    }

    /**
     * 传输数据: the same in-process store as BaseFragment's, so either side can read it.
     */
    public static Intent pushData(String key, BaseModel data, Intent intent) {
        return BaseFragment.pushData(key, data, intent);
    }

    public static Object getData(String key, Intent intent) {
        return BaseFragment.getData(key, intent);
    }

    /**
     * 连接服务器，获取数据. Adds sys_code (when stored), sys_imei and sys_loginName to the map;
     * a failed request reaches the caller as an IOException. An error reply with sys_success false
     * turns autologin off.
     */
    protected String connServerForResultPost(String requestUrlAction, Map map) throws IOException {
        String result = "";
        if (map == null) {
            map = new HashMap();
        }
        String code = ShareUtil.getString(instance, "PASSNAME", "code", "");
        if (code.length() > 0) {
            map.put("sys_code", code);
        }
        map.put("sys_imei", PhoneUtil.getInstance().getImei(instance));
        map.put("sys_loginName", ShareUtil.getString(instance, "PASSNAME", "username", ""));
        try {
            result = HttpUtil.connServerForResultPost(requestUrlAction, map);
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        }
        if (result.startsWith("{") && result.contains("sys_err")) {
            try {
                if (Boolean.FALSE.equals(getObjInfo(result).getBoolean("sys_success"))) {
                    SharedPreferences.Editor ed = getSharedPreferences("PASSNAME", MODE_PRIVATE).edit();
                    ed.putString("autologin", "0");
                    ed.commit();
                }
            } catch (JSONException e) {
                Log.e(getClass().getName(), e.toString());
            }
        }
        return result;
    }

    /**
     * 获取字典: fills out with name→code of the dictionary's entries, in the server's order. The
     * request runs on a worker thread, out is filled on the UI thread, and this returns at once.
     */
    protected void getDict(final String dictKey, final LinkedHashMap<String, String> out) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("dictkey", dictKey);
                try {
                    List<BaseModel> list = getObjsInfo(connServerForResultPost(
                            "jfs/ecssp/mobile/pubCtr/getDictByKey", maps));
                    final LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
                    for (BaseModel m : list) {
                        result.put(m.getStr("name"), m.getStr("code"));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            out.putAll(result);
                        }
                    });
                } catch (IOException | JSONException e) {
                    Log.e(getClass().getName(), e.toString());
                }
            }
        }).start();
    }

    /**
     * 设置背景的透明度
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 隐藏当前焦点的软键盘
     */
    protected void hideSoftInput() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 打电话
     */
    public void call(String tel) {
        if (tel == null || tel.equals("") || tel.equals("暂无") || tel.equals("null")) {
            toastShort("暂无联系方式");
        } else {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
        }
    }

    /**
     * 启动视频通讯服务
     */
    public void startVideoService() {
        startService(new Intent(this, LinphoneService.class));
    }

    /**
     * 检查应用更新
     */
    public void getVersionInfo(int isNoNewToast) {
        new AppUpdateUtil(this, false).getVersionInfo(isNoNewToast);
    }

    protected void openActivity(Class<?> class1) {
        startActivity(new Intent(this, class1));
    }

    /**
     * 关闭当前activity (android:onClick)
     */
    public void fh(View view) {
        finish();
    }

    /**
     * 初始化PullToRefreshListview
     */
    protected void initPtrListview(int id) {
        // The list's parent must be a ViewGroup and empty_view must have a LinearLayout root.
        ptrListView = (PullToRefreshListView) findViewById(id);
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
        ((ViewGroup) ptrListView.getParent()).addView(emptyView);
        ptrListView.setEmptyView(emptyView);
        ILoadingLayout labels = ptrListView.getLoadingLayoutProxy(true, false);
        labels.setPullLabel("下拉刷新");
        labels.setRefreshingLabel("刷新中...");
        labels.setReleaseLabel("释放刷新");
    }

    /**
     * One ListItem per model, so items stays index-aligned with files. key holds comma-separated
     * file ids and key1 the matching comma-separated types.
     */
    public void initItems(List<BaseModel> files, String key, String key1) {
        items.clear();
        for (int k = 0; k < files.size(); k++) {
            ListItem eui2 = new ListItem(this);
            String fileids = files.get(k).getStr(key);
            String ftype = files.get(k).getStr(key1);
            if (!fileids.equals("null") && !fileids.equals("")) {
                String arr[] = fileids.split(",");
                String arr2[] = ftype.split(",");
                for (int l = 0; l < arr.length; l++) {
                    LocalMedia med = imageMedia(arr[l]);
                    // The type is set only when ids and types have the same count.
                    if (arr2.length == arr.length) {
                        if (".mp4".equals(arr2[l])) {
                            med.setMimeType(PictureMimeType.ofVideo());
                        } else {
                            med.setMimeType(PictureMimeType.ofImage());
                        }
                    }
                    eui2.localMediaList.add(med);
                }
            }
            eui2.initAdapter(this);
            items.add(eui2);
        }
    }

    /**
     * An attachment as a LocalMedia whose path is the server's image stream for that id.
     */
    private LocalMedia imageMedia(String id) {
        LocalMedia med = new LocalMedia();
        med.setId(id);
        med.setPath(HttpUtil.getPCURL() + "jfs/ecssp/mobile/pubCtr/getImageFlowById?"
                + "fileid=" + id + "&" + RequestCodeUtil.getRequestCode(this));
        return med;
    }

    /**
     * Shows the attachments (comma-separated ids) in the RecyclerView info_gallery_flow of the
     * current layout.
     */
    public void initInfoGallery(String ids) {
        List<LocalMedia> medias = new ArrayList<>();
        for (String id : ids.split(",")) {
            medias.add(imageMedia(id));
        }
        RecyclerView gallery = (RecyclerView) findViewById(R.id.info_gallery_flow);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gallery.setLayoutManager(manager);
        gallery.setAdapter(new GalleryAdapter(this, medias));
    }

    /**
     * Loads the first of the attachment ids into iv.
     */
    public void initSingleImageView(ImageView iv, String attachIds) {
        if (!ifEmpty(attachIds)) {
            Glide.with(this).load(imageMedia(attachIds.split(",")[0]).getPath()).into(iv);
        }
    }

    /**
     * 图片选择: the grid in R.id.recycler of the current layout.
     */
    public void initPicSelector() {
        initPicSelector((RecyclerView) findViewById(R.id.recycler));
    }

    /**
     * Shows the chosen pictures in rv, with a last "add" cell that opens the picker. Chosen
     * pictures are uploaded at once; getAttachIds gives their ids.
     */
    public void initPicSelector(RecyclerView rv) {
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        picAdapter = new GalleryAdapter(this, selectList) {
            @Override
            public int getItemCount() {
                return super.getItemCount() + 1;
            }

            @Override
            public void onBindViewHolder(GalleryAdapter.ViewHolder holder, int i) {
                if (i < super.getItemCount()) {
                    super.onBindViewHolder(holder, i);
                    return;
                }
                ImageView ivPic = (ImageView) holder.itemView.findViewById(R.id.iv_pic);
                Glide.clear(ivPic);
                ivPic.setImageResource(android.R.drawable.ic_input_add);
                holder.itemView.findViewById(R.id.iv_play).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPicSelector(PictureMimeType.ofImage(), REQUEST_PICTURE);
                    }
                });
            }
        };
        rv.setAdapter(picAdapter);
    }

    private void openPicSelector(int mimeType, int requestCode) {
        PictureSelector.create(this).openGallery(mimeType).forResult(requestCode);
    }

    /**
     * Comma-separated ids of the uploaded pictures; "" when there are none.
     */
    public String getAttachIds() {
        StringBuilder ids = new StringBuilder();
        for (LocalMedia media : selectList) {
            if (media.getId() != null) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(media.getId());
            }
        }
        return ids.toString();
    }

    public List<LocalMedia> getSelectPics() {
        return selectList;
    }

    public void setSelectPics(List<LocalMedia> list) {
        selectList = list;
    }

    /**
     * Opens the picker for the H5 page: type "video" picks videos, anything else pictures. The
     * result, the pictures already chosen and the new picks, comes back to the caller with request
     * code 189. The picker takes at most max, the pictures already chosen included.
     */
    public void webAddPic(String type, int max) {
        PictureSelector.create(this).openGallery("video".equals(type) ? PictureMimeType.ofVideo()
                : PictureMimeType.ofImage()).maxSelectNum(max).selectionMedia(selectList).forResult(REQUEST_WEB_PICTURE);
    }

    /**
     * Shows the picture or plays the video at index in the system viewer. A server path is passed
     * as it is, a local file through the app's FileProvider.
     */
    public void galleryItemClick(int index, List<LocalMedia> list) {
        LocalMedia media = list.get(index);
        String path = media.getPath();
        Uri uri = path.startsWith("http") ? Uri.parse(path)
                : FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, media.getMimeType() == PictureMimeType.ofVideo() ? "video/*" : "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * The viewer follows the device's rotation, so orientation is not used.
     */
    public void galleryItemClick(int index, List<LocalMedia> list, int orientation) {
        galleryItemClick(index, list);
    }

    /**
     * Uploads a file (a monitoring snapshot) as an attachment and reports it as a warning.
     */
    public void upLoadFile(File f) {
        final LocalMedia media = new LocalMedia();
        media.setPath(f.getAbsolutePath());
        List<LocalMedia> list = new ArrayList<>();
        list.add(media);
        upload(list, new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new AndroidService(instance).warn(media.getId());
                    }
                }).start();
            }
        });
    }

    /**
     * Uploads the items that have no id yet, as the H5 upload does, and sets the ids the server
     * returns (comma-separated, in order). then runs on the UI thread after a successful upload.
     */
    private void upload(List<LocalMedia> medias, final Runnable then) {
        final List<LocalMedia> newList = new ArrayList<>();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (LocalMedia media : medias) {
            if (media.getId() == null) {
                File file = new File(media.getPath());
                body.addFormDataPart("file" + newList.size(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
                newList.add(media);
            }
        }
        if (newList.isEmpty()) {
            return;
        }
        String url = HttpUtil.getPCURL() + "jfs/ecssp/mobile/attachmentCtr/uploadFiles?"
                + RequestCodeUtil.getRequestCode(this) + (yxczLogo ? "&yxczLogo=true" : "");
        DialogUtils.showSubmitProgress(this);
        new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        onUploaded("");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        onUploaded(response.body().string());
                    }

                    private void onUploaded(final String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideProgress();
                                if (result.length() > 0 && !result.contains("sys_success")) {
                                    String[] ids = result.split(",");
                                    for (int i = 0; i < ids.length && i < newList.size(); i++) {
                                        newList.get(i).setId(ids[i]);
                                    }
                                    if (then != null) {
                                        then.run();
                                    }
                                } else {
                                    toast("附件上传失败!", Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                });
    }

    public BaseModel makeLineModel(String label, String value) {
        BaseModel model = new BaseModel();
        model.set("name", label);
        model.set("value", value);
        return model;
    }

    public void addLineModel(List<BaseModel> list, String label, String value) {
        list.add(makeLineModel(label, value));
    }

    /**
     * A line whose row dials the number when tapped; an empty number gives a plain line.
     */
    public void addPhoneLine(List<BaseModel> list, String label, String phone) {
        BaseModel model = makeLineModel(label, phone);
        if (!ifEmpty(phone)) {
            model.set("tel", phone);
        }
        list.add(model);
    }

    /**
     * 选择所属区域 (android:onClick); answers request 3500.
     */
    public void areaSelect(View view) {
        Intent intent = treeIntent("所属区域", "jfs/ecssp/mobile/pubCtr/getAsyAreaTree");
        intent.putExtra("isleaf", ShareUtil.getString(instance, "PASSNAME", "areaIsleaf", "0"));
        intent.putExtra("rootid", ShareUtil.getString(instance, "PASSNAME", "areacode", "350100"));
        intent.putExtra("rootname", ShareUtil.getString(instance, "PASSNAME", "areaname", "福州市"));
        intent.putExtra("rootisn", ShareUtil.getString(instance, "PASSNAME", "areaisn", "350000.350100"));
        startActivityForResult(intent, REQUEST_AREA);
    }

    /**
     * 选择组织机构 (android:onClick); answers request 3501.
     */
    public void orgSelect(View view) {
        Intent intent = treeIntent("组织机构", "jfs/ecssp/mobile/pubCtr/getAsyDeptTree");
        intent.putExtra("belongsnatrue", "1");
        intent.putExtra("orgcode", "3501");
        startActivityForResult(intent, REQUEST_ORG);
    }

    /**
     * 选择事件类型 (android:onClick); answers request 10000. The tree starts below the root type "1".
     */
    public void typeSelect(View view) {
        Intent intent = treeIntent("事件类型", "jfs/ecssp/mobile/eventCtr/getEventTypes");
        intent.putExtra("parent", "1");
        startActivityForResult(intent, REQUEST_EVENT_TYPE);
    }

    /**
     * 地图定位 (android:onClick); answers request 1000.
     */
    public void locationSelect(View view) {
        startActivityForResult(new Intent(this, BdLocationActivity.class), REQUEST_LOCATION);
    }

    private Intent treeIntent(String title, String url) {
        Intent intent = new Intent(this, TreeListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * Label/value rows of makeLineModel (ids tv_label, tv_value); phone rows dial when tapped.
     */
    public class MAdapter extends BaseListAdapter<BaseModel> {

        public MAdapter(Context context, List<BaseModel> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final BaseModel model, int position) {
            TextView tvName = holder.getView(R.id.tv_label);
            TextView tvValue = holder.getView(R.id.tv_value);
            tvName.setText(model.getStr("name"));
            tvValue.setText(model.getStr("value"));
            holder.getConvertView().setOnClickListener(model.getStr("tel") == null ? null
                    : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(model.getStr("tel"));
                }
            });
        }
    }

    /**
     * Pages of platform (android.app) fragments: position i shows list.get(i). Fragments are
     * added once and then detached/attached as the pager moves.
     */
    public class MyFragmentPagerAdapter extends PagerAdapter {
        private FragmentManager fm;
        private List<Fragment> list;
        private FragmentTransaction transaction;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            this.fm = fm;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (transaction == null) {
                transaction = fm.beginTransaction();
            }
            Fragment fragment = list.get(position);
            if (fragment.isAdded()) {
                transaction.attach(fragment);
            } else {
                transaction.add(container.getId(), fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (transaction == null) {
                transaction = fm.beginTransaction();
            }
            transaction.detach((Fragment) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                fm.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }
    }
}
