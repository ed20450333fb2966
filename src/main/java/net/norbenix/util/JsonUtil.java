package net.norbenix.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JSON 文本转 BaseModel. Top-level keys are copied; nested values stay as org.json values, so
 * getStr on them gives their JSON text, which can be parsed again with these methods.
 */
public class JsonUtil {

    /**
     * null for null or "null"; throws JSONException when the text is not a JSON object.
     */
    public static BaseModel getObjInfo(String str) throws JSONException {
        if (str == null || str.equals("null")) {
            return null;
        }
        return toModel(new JSONObject(str));
    }

    /**
     * null for null or "null"; every element of the array must be a JSON object.
     */
    public static List<BaseModel> getObjsInfo(String str) throws JSONException {
        if (str == null || str.equals("null")) {
            return null;
        }
        JSONArray ja = new JSONArray(str);
        List<BaseModel> list = new ArrayList<BaseModel>();
        for (int i = 0; i < ja.length(); i++) {
            list.add(toModel(ja.getJSONObject(i)));
        }
        return list;
    }

    private static BaseModel toModel(JSONObject jo) throws JSONException {
        BaseModel model = new BaseModel();
        for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
            String key = it.next();
            model.set(key, jo.get(key));
        }
        return model;
    }
}
