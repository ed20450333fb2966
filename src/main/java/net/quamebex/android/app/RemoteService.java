/*
 * Base class for classes that call the server. Every request goes through connServerForResultPost,
 * which adds the login code, device IMEI and login name to the params and posts them through
 * HttpUtil. If the JSON reply has sys_success false, it reports the sys_err message on the main
 * thread. getModel, getModelList and getText wrap that call and turn the body into a BaseModel, a
 * list of BaseModels or raw text. They log IO and JSON failures and return empty results instead
 * of throwing. Login state is read from the "PASSNAME" shared preferences, and a
 * failed-authentication reply writes autologin "0" back there.
 */
package net.quamebex.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.norbenix.util.BaseModel;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.PhoneUtil;
import net.norbenix.util.ShareUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemoteService {
    protected Context context;

    public RemoteService(Context context) {
        this.context = context;
    }

    /**
     * The caller's map gets the sys_ keys added to it, and a null map is replaced by a new one.
     * Any exception from HttpUtil is caught and logged, leaving body as "", so the method then
     * returns "".
     */
    protected String connServerForResultPost(String action,
                                             HashMap<String, String> params) throws IOException {
        String body = "";
        if (params == null)
            params = new HashMap();
        // 当前登录用户的code
        String code = ShareUtil.getString(context, "PASSNAME", "code", "");
        // sys_code is sent only when a code is stored. sys_imei and sys_loginName are always
        // added, and the login name may be "".
        if (code.length() > 0)
            params.put("sys_code", code); // 设置请求参数--当前登录用户的code
        params.put("sys_imei", PhoneUtil.getInstance().getImei(this.context));
        // 设置登陆用户名
        params.put("sys_loginName", ShareUtil.getString(this.context, "PASSNAME", "username", ""));
        try {
            body = HttpUtil.connServerForResultPost(action,
                    params);
        } catch (Exception e) {
            String msg = e.getMessage() == null ? e.toString()
                    : e.getMessage();
            Log.e(getClass().getName(), msg);
        }
        // Only bodies that start with "{" and contain the text sys_err are inspected. Arrays and
        // plain text pass through untouched, and the body is returned whether or not an error was
        // found.
        if ((body.startsWith("{")) && (body.contains("sys_err"))) {
            try {
                final BaseModel error = getObjInfo(body);
                // 仅在返回标示明确为失败时处理错误信息
                if (null != error.getBoolean("sys_success") && !error.getBoolean("sys_success")) {
                    // Posting to the main looper lets the Toast be shown even when the request
                    // runs on a worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            if (error.getStr("sys_err").startsWith("提示：")) {
                                String errmsg = error.getStr("sys_err");
                                // Drops the three-character prefix "提示：", so "提示：密码错误" is shown as
                                // "密码错误" for the long duration.
                                String msg = errmsg.substring(3, errmsg.length());
                                Toast.makeText(context, msg,
                                        Toast.LENGTH_LONG).show();
                            } else if (error.getStr("sys_err").contains("未登录") || error.getStr("sys_err").contains("未授权")
                                    || error.getStr("sys_err").contains("身份认证已经到期")) {
                                // Authentication messages show no Toast. Instead, autologin is
                                // written as "0", and commit writes it synchronously.
                                SharedPreferences share = context.getSharedPreferences("PASSNAME", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = share.edit();
                                editor.putString("autologin", "0");
                                editor.commit();
                            } else {
                                // Any other error text is shown unchanged for the short duration.
                                Toast.makeText(context, error.getStr("sys_err"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                Log.e(getClass().getName(), msg);
            }
        }
        return body;
    }


    /**
     * @throws JSONException
     * @函数功能说明: 由字符串获取信息列表
     */
    public static List<BaseModel> getObjsInfo(String json)
            throws JSONException {
        // Expects a top-level JSON array of objects and copies each object's keys into a new
        // BaseModel. An empty array gives an empty list. An element that is not an object makes
        // getJSONObject throw JSONException.
        List list = new ArrayList();
        JSONArray jsonarray = new JSONArray(json);
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jo = jsonarray.getJSONObject(i);
            BaseModel model = new BaseModel();
            Iterator keys = jo.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                model.set(key, jo.get(key));
            }
            list.add(model);
        }
        return list;
    }

    /**
     * @throws JSONException
     * @函数功能说明: 由字符串获取信息
     */
    public static BaseModel getObjInfo(String json)
            throws JSONException {

        // Copies each top-level key into the model. Nested objects and arrays stay as the values
        // jo.get returns, and input that is not a JSON object throws JSONException.
        JSONObject jo = new JSONObject(json);
        BaseModel model = new BaseModel();
        Iterator keys = jo.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            model.set(key, jo.get(key));
        }
        return model;
    }

    /**
     * @函数功能说明: 获取信息
     */
    public BaseModel getModel(String action,
                              HashMap<String, String> params) {
        String body = "";
        BaseModel model = new BaseModel();
        try {
            body = connServerForResultPost(action, params);
        } catch (IOException e) {
            String msg = e.getMessage() == null ? e.toString() : e.getMessage();
            Log.e(getClass().getName(), msg);
        }
        // Bodies of two characters or fewer, such as "" or "{}", skip parsing and return the empty
        // BaseModel. A parse failure also leaves that empty model.
        if (body.length() > 2) {
            try {
                model = getObjInfo(body);
            } catch (JSONException e) {
                String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                Log.e(getClass().getName(), msg);
            }
        }
        return model;
    }

    /**
     * @函数功能说明: 获取信息列表
     */
    public List<BaseModel> getModelList(String action,
                                        HashMap<String, String> params) {
        List<BaseModel> list = new ArrayList<BaseModel>();
        String body = "";
        try {
            body = connServerForResultPost(action, params);
        } catch (IOException e) {
            String msg = e.getMessage() == null ? e.toString() : e.getMessage();
            Log.e(getClass().getName(), msg);
        }
        // Same length rule as getModel: "[]" or a failed request yields an empty list, as does a
        // body that is not a JSON array.
        if (body.length() > 2) {
            try {
                list = getObjsInfo(body);
            } catch (JSONException e) {
                String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                Log.e(getClass().getName(), msg);
            }
        }
        return list;
    }

    /**
     * Returns the raw body, or "" on failure. The sys_err handling in connServerForResultPost
     * still runs first.
     */
    public String getText(String action,
                          HashMap<String, String> params) {
        String body = "";
        try {
            body = connServerForResultPost(action, params);
        } catch (IOException e) {
            String msg = e.getMessage() == null ? e.toString() : e.getMessage();
            Log.e(getClass().getName(), msg);
        }
        return body;
    }

    /**
     * 行政区划级联选择
     */
    public List<BaseModel> getAreaList() {
        // Sends the stored areacode, and connServerForResultPost adds the common sys_ parameters.
        HashMap params = new HashMap();
        params.put("areacode", ShareUtil.getString(context, "PASSNAME", "areacode", ""));
        return getModelList("jfs/ecssp/mobile/evalCtr/getAreaList", params);
    }


    /**
     * 函数功能说明: 判断网络是否可访问
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, which gives false. Only a connected
        // network gives true.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }


}
