/*
 * Shared base for the app's fragments, with request helpers, JSON parsers, list setup, file
 * download and pickers. At creation it builds a URL-encoded query suffix from the stored login
 * code, device IMEI and login name. Server POSTs go through one wrapper that adds the same three
 * fields, and when the server rejects the session the wrapper clears the stored auto-login flag.
 * JSON replies become BaseModel maps or lists, and objects pass between screens as a random long
 * key in an Intent with the object kept in a static map. Pickers open TreeListActivity, whose
 * results come back under REQUESTCODE_ORG or REQUESTCODE_AREA.
 */
package net.quamebex.android.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.quamebex.android.activity.pub.TreeListActivity;
import net.quamebex.android.bean.ListItem;
import net.quamebex.androidglzn.R;
import net.norbenix.util.BaseModel;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.PhoneUtil;
import net.norbenix.util.RequestCodeUtil;
import net.norbenix.util.ShareUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragment基类
 */
public class BaseFragment extends Fragment {
    protected static final int MESSAGETYPE_01 = 0X01;
    protected static final int MESSAGETYPE_02 = 0X02;
    protected static final int MESSAGETYPE_03 = 0X03;
    protected static final int MESSAGETYPE_04 = 0X04;
    protected static final int MESSAGETYPE_05 = 0X05;
    protected static final int MESSAGETYPE_06 = 0X06;
    protected static final int REFRESH = 0x1001;
    protected static final int LOAD = 0x1002;
    /**
     * Cache folder for downloaded files, read from external storage once when the class loads; it
     * ends in a slash so DownloadTask can append the file name directly.
     */
    protected static final String FILE_DIR = Environment.getExternalStorageDirectory()+"/net.quamebex.ecssp/filecaches/";
    /**
     * Request codes given to startActivityForResult by the picker methods below, so a result
     * handler can tell the org picker (7) from the area picker (8).
     */
    protected static final int REQUESTCODE_ORG= 7;
    protected static final int REQUESTCODE_AREA= 8;
    /**
     * Process-wide store behind pushData, pushObjData and getData: keys are the random longs
     * placed in Intents, values the objects handed over; getData reads an entry without removing
     * it.
     */
    public static HashMap<Long, Object> contextHashMap = new HashMap<Long, Object>();
    /**
     * Set to the hosting activity in onCreate and null before that; most helpers here use it as
     * their Context.
     */
    public Activity instance = null;
    public ProgressBar downloadFilePb = null;
    DatePickerDialog dateDia;
    protected boolean isdisable = true;
    /**
     * Shown by DownloadTask.onPreExecute and dismissed in its onPostExecute; a second task started
     * meanwhile replaces this reference.
     */
    private ProgressDialog progressDialog;
    public View view = null;
    /**
     * Query-string suffix built in onCreate, e.g. sys_code=A%26B&sys_imei=...&sys_loginName=...;
     * DownloadTask appends it after an &.
     */
    public StringBuilder requestCode = new StringBuilder();
    /**
     * Cleared and refilled by initItems, one ListItem per input row.
     */
    public List<ListItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the builder below, because instance is the Context used to read the
        // preferences and the IMEI.
        instance = getActivity();
        requestCode.append("sys_code=");
        try {
            // Each value is URL-encoded so characters such as & or = in the stored code or name
            // cannot split the query string.
            requestCode.append(URLEncoder.encode(ShareUtil.getString(instance, "PASSNAME", "code", ""), "UTF-8"));
            requestCode.append("&sys_imei=");
            requestCode.append(URLEncoder.encode(PhoneUtil.getInstance().getImei(instance), "UTF-8"));
            requestCode.append("&sys_loginName=");
            requestCode.append(URLEncoder.encode(ShareUtil.getString(instance, "PASSNAME", "username", ""), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not expected; if it ran, requestCode
            // would keep only what was appended before the failure.
            Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    /**
     * 获取字典
     * @param dictkey
     */
    protected void getDictList(final String dictkey,final List<BaseModel> list) {
        // The request runs on a plain worker thread and this method returns at once. The list is
        // filled later, on the UI thread, and no one is told when that happens.
        new Thread(new Runnable () {
            @Override
            public void run() {
                String retStringBack;
                try {
                    HashMap<String, String> maps = new HashMap<String, String>();
                    // Only dictkey is set here; connServerForResultPost adds the code, IMEI and
                    // login name.
                    maps.put("dictkey", dictkey);
                    retStringBack = connServerForResultPost(
                            "jfs/ecssp/mobile/pubCtr/getDictByKey", maps);
                    // Parsing runs off the UI thread; the reply must be a JSON array, and a parse
                    // error goes to the JSONException branch and leaves list untouched.
                    final List<BaseModel> fetched = getObjsInfo(retStringBack);
                    // The caller's list is only changed on the UI thread, so code reading it there
                    // never sees a change mid-read; any adapter over it still has to be refreshed
                    // by the caller.
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(fetched);
                        }
                    });
                } catch (IOException e) {
                    // Network and parse failures are only logged at verbose level, and the list
                    // stays as it was.
                    Log.v("mars", e.getMessage() == null ? e.toString() : e.getMessage());
                } catch (JSONException e) {
                    Log.v("mars", e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }
        }).start();
    }

    protected PullToRefreshListView ptrListView;
    protected View footerView;

    /**
     * 初始化PullToRefreshListview
     * @param view
     */
    protected void initPtrListview(View view,int id) {
        ptrListView = (PullToRefreshListView) view.findViewById(id);
        // BOTH allows pull-down refresh and pull-up loading; onRefreshComplete narrows this once a
        // short page arrives.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The empty view is added to the list's parent, so that parent must be a ViewGroup able to
        // lay out an extra full-size child.
        View emptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
        ((ViewGroup) ptrListView.getParent()).addView(emptyView);
        ptrListView.setEmptyView(emptyView);

        // Inflated once and reused: onRefreshComplete adds it and resetPtrListView removes it.
        footerView = LayoutInflater.from(instance).inflate(R.layout.footerview,null);

        // The arguments (true, false) select only the start, pull-down labels; the end labels keep
        // the library defaults.
        ILoadingLayout endLabels = ptrListView
                .getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("刷新中...");// 刷新时
        endLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示
    }

    /**
     * Treats a null page or one of fewer than 10 rows as the last page, showing the footer and
     * turning off pull-up loading. E.g. 7 rows adds the footer and sets PULL_FROM_START; 10 rows
     * changes nothing, so pulling up can load again.
     */
    protected void onRefreshComplete(List<BaseModel> list) {
        ptrListView.onRefreshComplete();
        if (list == null || list.size() < 10) {
            ptrListView.getRefreshableView().addFooterView(footerView);
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Undoes the end state set by onRefreshComplete, before a fresh refresh; removing a footer
     * that is not attached just returns false.
     */
    protected void resetPtrListView() {
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.getRefreshableView().removeFooterView(footerView);
    }
    /**
     * 连接服务器，获取数据
     *
     * @param requestUrlAction
     *            servlet(action)名称
     * @param map
     *            参数
     * @return 请求到的数据
     * @throws IOException
     */
    protected String connServerForResultPost(String requestUrlAction,
                                             Map<String, String> map) throws IOException {
        // Any failure of the HTTP call reaches the caller as an IOException.
        String result = "";
        // A null map is replaced so the session fields below can still be added; a non-null map is
        // changed in place, so the caller sees these keys afterwards.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        String code = ShareUtil.getString(instance, "PASSNAME", "code",
                "");
        // sys_code is sent only when a code is stored, while sys_imei and sys_loginName are always
        // sent, the login name possibly empty.
        if (code.length() > 0) {
            map.put("sys_code", code);
        }
        map.put("sys_imei", PhoneUtil.getInstance().getImei(instance));
        map.put("sys_loginName",
                ShareUtil.getString(instance, "PASSNAME", "username", ""));
        try {
            result = HttpUtil.connServerForResultPost(requestUrlAction, map);
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        }
        // Only a JSON object that mentions sys_err is inspected; arrays and other replies pass
        // straight through.
        if (result.startsWith("{")
                && result.contains("sys_err")) {
            try {
                BaseModel temp = getObjInfo(result);
                // A false sys_success stores autologin as "0" in the same PASSNAME preferences the
                // fields above came from, and the reply is still returned to the caller.
                if (!temp.getBoolean("sys_success")) {
                    // 退出
                    SharedPreferences sp = getActivity()
                            .getSharedPreferences("PASSNAME", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("autologin", "0");
                    ed.commit();
                }

            } catch (JSONException e) {
                // A malformed object is only logged, and the raw reply is still returned.
                Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
            }

        }
        return result;
    }


    /**
     * getObjInfo 获取单个对象
     *
     * @return
     * @throws JSONException
     */
    public static BaseModel getObjInfo(String str) throws JSONException {

        // Both null and the literal text "null" give null rather than an exception; any other text
        // must be a JSON object, or JSONException is thrown.
        if (str != null && !str.equals("null")) {
            JSONObject jo = new JSONObject(str);
            BaseModel map = new BaseModel();

            for (Iterator iterator = jo.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                // Values are kept as org.json returns them, so nested objects stay JSONObject or
                // JSONArray and a JSON null stays JSONObject.NULL.
                map.set(key, jo.get(key));
            }
            return map;
        }

        return null;
    }

    /**
     * getObjsInfo 获取对象列表
     *
     * @param str
     * @return
     */
    public static List<BaseModel> getObjsInfo(String str) throws JSONException {
        // Same null rules as getObjInfo; each array element must be an object, e.g.
        // [{"a":1},{"b":2}] gives two models while [1] throws.
        if (str != null && !str.equals("null")) {
            List<BaseModel> mapList = new ArrayList<BaseModel>();
            JSONArray ja = new JSONArray(str);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject obj = ja.getJSONObject(i);
                BaseModel map = new BaseModel();
                for (Iterator iterator = obj.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();

                    map.set(key, obj.get(key));
                }
                mapList.add(map);
            }
            return mapList;
        }
        return null;
    }

    /**
     * getObjsInfo 获取对象列表,不抛出异常
     *
     * @param str
     * @return
     */
    public static List<BaseModel> getObjsInfoNoExe(String str) {
        // Never returns null: null or "null" gives an empty list, and on a parse error the models
        // read so far are kept, e.g. [{"a":1},5] gives one model.
        List<BaseModel> mapList = new ArrayList<BaseModel>();
        if (str != null && !str.equals("null")) {
            try {
                JSONArray ja = new JSONArray(str);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    BaseModel map = new BaseModel();
                    for (Iterator iterator = obj.keys(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();

                        map.set(key, obj.get(key));
                    }
                    mapList.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return mapList;
        }
        return mapList;
    }

    /**
     * 打开activity
     *
     * @param class1 activity的class
     */
    protected void openActivity(Class<?> class1) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), class1);
        startActivity(intent);
    }

    /**
     * 传输数据
     *
     * @param key
     * @param data
     * @param intent
     * @return
     */
    public static Intent pushData(String key, BaseModel data, Intent intent) {
        // Only the long id travels in the Intent while the object stays in contextHashMap, so
        // getData must run in the same process and use the same extra name.
        Long id = (long) UUID.randomUUID().hashCode();
        intent.putExtra(key, id);
        contextHashMap.put(id, data);
        return intent;
    }

    /**
     * 传输数据
     *
     * @param key
     * @param data
     * @param intent
     * @return
     */
    public static Intent pushObjData(String key, Object data, Intent intent) {
        // Same handover as pushData, for an object of any type.
        Long id = (long) UUID.randomUUID().hashCode();
        intent.putExtra(key, id);
        contextHashMap.put(id, data);
        return intent;
    }

    /**
     * 获取传输的数据
     *
     * @param key
     * @param intent
     * @return
     */
    public static Object getData(String key, Intent intent) {
        // A missing extra reads as 0, which finds nothing unless an entry was stored under 0, so
        // the result is then null.
        Long id = intent.getLongExtra(key, 0);
        return contextHashMap.get(id);
    }

    /**
     * 当对象为null时，返回设置的default字符串
     *
     * @param object
     * @param defaultString
     * @return
     */
    public String ifnull(Object object, String defaultString) {
        // Concatenation turns null into the text "null", so str itself is never null; ifnull(null,
        // "-") gives "-", ifnull(5, "-") gives "5", and an object whose toString is "null" also
        // gets the default.
        String str = object + "";
        if (str == null || str.equals("null")) {
            return defaultString;
        } else {
            return str;
        }
    }

    /**
     * 判断对象是否为空
     *
     * @param object
     * @return
     */
    public boolean ifEmpty(Object object) {
        // Same conversion as ifnull: true for null, the text "null" and the empty string, while "
        // " counts as not empty.
        String str = object + "";

        return (str == null || str.equals("null") || str.equals(""));
    }


    /**
     * 打开文件
     *
     * @param file
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        // 设置intent的action为ACTION_VIEW
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // NEW_TASK lets the viewer activity start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 获取文件file的MIME类型
        String type = getMimeType(file.getName());
        // 设置intent的data和Type属性。
        intent.setDataAndType(/* uri */Uri.fromFile(file), type);
        // 跳转
        startActivity(intent);

    }

    /**
     * 获取文件的MIME类型
     *
     * @param name
     * @return
     */
    private String getMimeType(String name) {
        if (name.endsWith(".jpg") || name.endsWith(".png")||
                name.endsWith(".jpeg") || name.endsWith(".gif")) {
            return "image/*";
        } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
            return "application/msword";
        } else if (name.endsWith(".pdf")) {
            return "application/pdf";
        } else if (name.endsWith(".rar")) {
            return "application/x-rar-compressed";
        } else {
            return "*/*";// 无法识别文件类型
        }
    }

    /**
     * Downloads an attachment into FILE_DIR and opens it, reusing a file of the same name when one
     * already exists there.
     */
    public class DownloadTask extends AsyncTask<String, Void, File> {
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(instance, "提示", "正在下载...");

            super.onPreExecute();
        }

        /**
         * param :请求路径,文件名,文件id
         */
        @Override
        protected File doInBackground(String... param) {
            File file = null;
            try {
                StringBuilder sb = new StringBuilder(FILE_DIR);
                // param[1] is the local file name, param[0] the server path added after
                // HttpUtil.getPCURL(), and param[2] the file id sent as fileid.
                String fileName = param[1];
                File destDir = new File(sb.toString());
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                file = new File(sb.append(fileName).toString());
                // An existing file skips the network, so whatever an earlier download left under
                // this name is opened as is.
                if (!file.exists()) {
                    // The one-argument URLEncoder.encode uses the platform default charset;
                    // requestCode adds the session fields, e.g. path?fileid=12&sys_code=....
                    String urlStr = HttpUtil.getPCURL() + param[0] + "?fileid="
                            + URLEncoder.encode(param[2]) + "&" + requestCode;
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(3 * 1000);
                    conn.setRequestMethod("GET");
                    // The file is created empty before the body is read, so it can be removed
                    // below when the server reports no file.
                    file.createNewFile();
                    // The server signals a missing file by naming it fileNotExit.png in
                    // Content-Disposition; the text after the first = is compared, e.g.
                    // attachment;filename=fileNotExit.png gives fileNotExit.png, while a quoted
                    // name would not match.
                    String disposition = conn.getHeaderField("content-disposition");
                    String[] parts = disposition == null ? new String[0] : disposition.split("=");
                    String fn = parts.length > 1 ? parts[1] : "";
                    if (fn.equals("fileNotExit.png")) {
                        conn.disconnect();
                        // Returning null makes onPostExecute show the not-found toast.
                        file.delete();
                        file = null;
                    } else {
                        try (InputStream inStream = conn.getInputStream();
                             FileOutputStream fs = new FileOutputStream(file)) {
                            // Copies in 1 KB chunks until end of stream; try-with-resources closes
                            // both streams, and finally disconnects even when the copy fails.
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = inStream.read(buffer)) != -1) {
                                fs.write(buffer, 0, len);
                            }
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
                // A partly written or empty file is deleted so the exists check above does not
                // later open it as complete.
                if (file != null) {
                    file.delete();
                }
                return null;
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // Dismissed before opening or toasting, in both outcomes.
            progressDialog.dismiss();
            if (result != null) {
                openFile(result);
            } else {
                toast("文件不存在", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 消息提示框
     *
     * @param msg
     * @param time 0为2s，1位3.5s
     */
    protected void toast(String msg, int time) {
        Toast.makeText(getActivity(), msg, time).show();
    }


    public void errorAni(View v) {
        // Plays the library's shake animation once on v.
        YoYo.with(Techniques.Shake)
                .playOn(v);
    }

    protected void toastShort(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化空视图
     */
    protected void setEmptyView(ExpandableListView ev,
                                BaseExpandableListAdapter adapter) {
        // An earlier empty view is removed only when it shares the list's parent, so calling this
        // after each data change does not pile up empty views.
        View oldEmptyView = ev.getEmptyView();
        if (oldEmptyView != null && oldEmptyView.getParent() == ev.getParent()) {
            ((ViewGroup) ev.getParent()).removeView(oldEmptyView);
        }
        // Decided by the adapter at call time: no groups adds a new centred empty view, otherwise
        // the empty view is cleared so the list shows.
        if (adapter.getGroupCount() == 0) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.empty_view, null);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
            ((ViewGroup) ev.getParent()).addView(emptyView);
            ev.setEmptyView(emptyView);
        } else {
            ev.setEmptyView(null);
        }
    }

    /**
     * 初始化空视图
     */
    public void setEmptyView(ListView lv) {
        // Unlike the expandable variant, this always adds a new view to the list's parent and
        // removes no earlier one.
        View emptyView = LayoutInflater.from(instance).inflate(
                R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
        ((ViewGroup) lv.getParent()).addView(emptyView);
        lv.setEmptyView(emptyView);
    }

    /**
     * 打电话
     */
    public void call(String tel) {
        // Treats null, empty, the placeholder 暂无 and the text "null" as no number; otherwise the
        // dialer opens with the number filled in but the call is not placed, so no call permission
        // is needed.
        if (tel == null || tel.equals("") || tel.equals("暂无") || tel.equals("null")) {
            this.toastShort("暂无联系方式");
        } else {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
        }
    }


    /**
     * Adds one ListItem per row in files, even when a row has no ids. key names a comma-separated
     * list of file ids and key1 a matching list of types, e.g. ids "4,9" with types ".jpg,.mp4"
     * give an image for 4 and a video for 9.
     */
    public void initItems(List<BaseModel> files, String key, String key1) {
        items.clear();
        for (int k = 0; k < files.size(); k++) {
            ListItem eui2 = new ListItem(getActivity());
            String fileids = files.get(k).getStr(key);
            String ftype = files.get(k).getStr(key1);
            // The text "null" or an empty string means no attachments, which leaves that item's
            // media list empty.
            if(!fileids.equals("null")&&!fileids.equals("")){
                String arr[] = fileids.split(",");
                String arr2[] = ftype.split(",");
                for (int l = 0; l < arr.length; l++) {
                    LocalMedia med = new LocalMedia();
                    med.setId(arr[l]);
                    // Each media path is a server URL for the file id plus the session query from
                    // RequestCodeUtil, so the viewer loads it remotely.
                    med.setPath(HttpUtil.getPCURL() + "jfs/ecssp/mobile/pubCtr/getImageFlowById?"
                            + "fileid=" + arr[l] + "&" + RequestCodeUtil.getRequestCode(getActivity()));
                    // Types are applied only when both lists have the same length; otherwise no
                    // entry gets a MIME type, e.g. ids "4,9" with type ".jpg" leave both untyped.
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
            // The adapter is built only after all media have been added.
            eui2.initAdapter(getActivity());
            items.add(eui2);
        }
    }


    /**
     * 设置背景的透明度
     */
    public void setBackgroundAlpha(float alpha) {
        // alpha runs from 0 (transparent) to 1 (opaque) and applies to the whole activity window.
        WindowManager.LayoutParams lp = instance.getWindow().getAttributes();
        lp.alpha = alpha;
        instance.getWindow().setAttributes(lp);
    }

    protected void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 选择单位
     */
    public void orgSelect() {

        // Passes fixed root values, while orgSelectForUser takes belongsnatrue and orgcode from
        // the stored login; both return under REQUESTCODE_ORG.
        Intent intent = new Intent(instance,TreeListActivity.class);
        intent.putExtra("title", "组织机构");
        intent.putExtra("belongsnatrue", "1");
        intent.putExtra("orgcode", "3501");
        intent.putExtra("url", "jfs/ecssp/mobile/pubCtr/getAsyDeptTree");
        startActivityForResult(intent, REQUESTCODE_ORG);

    }

    /**
     * 选择单位
     */
    public void orgSelectForUser() {

        Intent intent = new Intent(instance,TreeListActivity.class);
        intent.putExtra("title", "组织机构");
        intent.putExtra("belongsnatrue", ShareUtil.getString(instance, "PASSNAME", "belongsnatrue", ""));
        intent.putExtra("orgcode", ShareUtil.getString(instance, "PASSNAME", "orgcode", ""));
        intent.putExtra("url", "jfs/ecssp/mobile/pubCtr/getAsyDeptTree");
       startActivityForResult(intent, REQUESTCODE_ORG);

    }

    /**
     * 选择区域
     */
    public void areaSelect() {
        // Root id and isn come from preferences with fixed defaults, but the root name is fixed;
        // the result returns under REQUESTCODE_AREA.
        Intent intent = new Intent(instance,TreeListActivity.class);
        intent.putExtra("title", "所属区域");
        intent.putExtra("url", "jfs/ecssp/mobile/pubCtr/getAsyAreaTree");
        intent.putExtra("rootid", ShareUtil.getString(instance, "PASSNAME", "areacode", "350100"));
        intent.putExtra("rootisn", ShareUtil.getString(instance, "PASSNAME", "areaisn", "350000.350100"));
        intent.putExtra("rootname", "福州市");
        startActivityForResult(intent, REQUESTCODE_AREA);

    }

    /**
     * 根据用户的区域选择
     */
    public void areaSelectForUser() {

        // Unlike areaSelect, this also reads the root name and isleaf (default "0") from the
        // stored login, so the tree starts at the user's own area.
        Intent intent = new Intent(instance,TreeListActivity.class);
        intent.putExtra("title", "所属区域");
        intent.putExtra("isleaf", ShareUtil.getString(instance, "PASSNAME", "areaIsleaf", "0"));
        intent.putExtra("rootid", ShareUtil.getString(instance, "PASSNAME", "areacode", "350100"));
        intent.putExtra("rootname", ShareUtil.getString(instance, "PASSNAME", "areaname", "福州市"));
        intent.putExtra("rootisn", ShareUtil.getString(instance, "PASSNAME", "areaIsn", "350000.350100"));
        intent.putExtra("url", "jfs/ecssp/mobile/pubCtr/getAsyAreaTree");
        startActivityForResult(intent, REQUESTCODE_AREA);

    }
}
