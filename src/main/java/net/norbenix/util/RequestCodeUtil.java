package net.norbenix.util;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求身份参数 for URLs.
 */
public class RequestCodeUtil {

    /**
     * "sys_code=…&sys_imei=…&sys_loginName=…" with URL-encoded values, the same query part
     * BaseFragment builds; callers append it after "?" or "&".
     */
    public static String getRequestCode(Context context) {
        StringBuilder sb = new StringBuilder("sys_code=");
        try {
            sb.append(URLEncoder.encode(ShareUtil.getString(context, "PASSNAME", "code", ""), "UTF-8"));
            sb.append("&sys_imei=");
            sb.append(URLEncoder.encode(PhoneUtil.getInstance().getImei(context), "UTF-8"));
            sb.append("&sys_loginName=");
            sb.append(URLEncoder.encode(ShareUtil.getString(context, "PASSNAME", "username", ""), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(RequestCodeUtil.class.getName(), e.toString());
        }
        return sb.toString();
    }
}
