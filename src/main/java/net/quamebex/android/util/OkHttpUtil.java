/*
 * Sends form-encoded POST requests through one shared OkHttpClient and hands the parsed body to an
 * OkCallBack. buildRequest adds common fields (a stored code, the device IMEI and the stored login
 * name) to the caller's parameters. buildFormData URL-encodes them, and the URL is the
 * HttpUtil.getPCURL() base plus the given path. The two public helpers differ only in whether
 * JsonUtil parses one BaseModel or a list. OkHttp runs these callbacks on a background thread, not
 * the main thread.
 */
package net.quamebex.android.util;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import net.norbenix.util.BaseModel;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.JsonUtil;
import net.norbenix.util.PhoneUtil;
import net.norbenix.util.ShareUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * OKHttp 封装类
 */
public class OkHttpUtil {

    /**
     * This is the content type of every request body built here.
     */
    public static final String MEDIA_TYPE = "application/x-www-form-urlencoded";
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    /**
     * Created lazily by createClient and reused by every request, so all calls share its
     * connection pool.
     */
    private static OkHttpClient okHttpClient;
    private static Gson mGson;

    /**
     * 初始化OkHttpClient
     *
     * @return OkHttpClient
     */
    private static OkHttpClient createClient() {
        // Only callers that see null take the class lock. The second check inside the lock stops
        // two threads that both saw null from creating two clients.
        if (okHttpClient == null) {
            synchronized (OkHttpUtil.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * 初始化Gson对象
     *
     * @return Gson
     */
    private static Gson createGson() {
        if (mGson == null) {
            synchronized (OkHttpUtil.class) {
                if (mGson == null) {
                    mGson = new Gson();
                }
            }
        }
        return mGson;
    }

    /**
     * 封装Request 请求
     *
     * @param context 上下文
     * @param url     请求的地址
     * @param params  参数
     * @return Request 请求对象
     */
    private static Request buildRequest(Context context, String url, HashMap<String, String> params) {
        // A null map is replaced by a new one. A caller's map is changed in place, with the sys_
        // entries added to it.
        if (params == null) {
            params = new HashMap<>();
        }
        String oauthCode = ShareUtil.getString(context, "PASSNAME", "code", "");
        // sys_code is sent only when a non-empty code is stored under PASSNAME/code. sys_imei and
        // sys_loginName are always put, and they overwrite any caller entries with the same names.
        if (oauthCode.length() > 0) {
            params.put("sys_code", oauthCode);
        }
        params.put("sys_imei", PhoneUtil.getInstance().getImei(context));
        params.put("sys_loginName", ShareUtil.getString(context, "PASSNAME", "username", ""));
        //将参数拼接表单数据
        String formData = buildFormData(params);
        MediaType mediaType = MediaType.parse(MEDIA_TYPE);
        Request request = new Request.Builder()
                .url(HttpUtil.getPCURL() + url)
                .post(RequestBody.create(mediaType, formData))
                .build();
        return request;
    }

    /**
     * 将参数拼接表单数据
     *
     * @param params 参数
     */
    private static String buildFormData(HashMap<String, String> params) {
        // The pair order follows HashMap iteration, so it is not fixed. Entries with null values
        // are skipped.
        Object[] keyArray = params.keySet().toArray();
        StringBuilder bf = new StringBuilder("");
        //拼接表单数据
        for (int i = 0; i < keyArray.length; i++) {
            String key = (String) keyArray[i];
            if (params.get(key) != null) {
                // The first pair gets no leading "&". Keys are not encoded, but values are: a="x
                // y" and b="1" give a=x+y&b=1, or b=1&a=x+y.
                if (bf.length() == 0) {
                    try {
                        bf.append(key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always available in Java, so this branch is not expected to
                        // run; if it did, that pair would be left out.
                        LogUtils.e(e.getMessage());
                    }
                } else {
                    try {
                        bf.append("&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.e(e.getMessage());
                    }
                }
            }

        }
        return bf.toString();
    }

    /**
     * 请求返回Pojo对象
     *
     * @param context    上下文
     * @param url        请求的地址
     * @param params     请求的参数
     * @param okCallBack 回调信息
     */
    public static void postForModel(Context context, String url,
                                    HashMap<String, String> params, final OkCallBack<BaseModel> okCallBack) {

        // 通过OkHttp获取请求客户端，然后通过请求对象Request抽象成call，异步启动请求
        createClient().newCall(buildRequest(context, url, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors such as timeouts or a lost connection reach the caller's
                // onFailure with the IOException.
                okCallBack.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully into memory and parsed whatever the HTTP status, so error
                // statuses also reach the parser.
                String responseData = response.body().string();
                try {
                    // A JSONException can only come from JsonUtil here, so on a parse error the
                    // caller sees onFailure and never onResponse.
                    okCallBack.onResponse(response, JsonUtil.getObjInfo(responseData));
                } catch (JSONException e) {
                    okCallBack.onFailure(call, e);
                    LogUtils.e(e.getMessage());
                }

            }
        });

    }

    /**
     * 请求返回List<Pojo>对象
     *
     * @param context    上下文
     * @param url        请求的地址
     * @param params     请求的参数
     * @param okCallBack 回调信息
     */
    public static void postForModelList(Context context, String url,
                                        HashMap<String, String> params, final OkCallBack<List<BaseModel>> okCallBack) {
        // Same flow as postForModel, but JsonUtil.getObjsInfo parses the body into a list.
        createClient().newCall(buildRequest(context, url, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                okCallBack.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                try {
                    okCallBack.onResponse(response, JsonUtil.getObjsInfo(responseData));
                } catch (JSONException e) {
                    okCallBack.onFailure(call, e);
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }

    public void get() {

    }
}
