package net.quamebex.webview.myclass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one field of a JSON object text, as the bridge requests carry them.
 */
public class JsonUtils {

    /**
     * The field as text: a nested object or array gives its JSON text. A missing field, a JSON
     * null or text that is not a JSON object gives "".
     */
    public static String toString(String json, String key) {
        JSONObject object = parse(json);
        if (object == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }

    /**
     * The field as a boolean; true only for true or "true".
     */
    public static boolean toBoolean(String json, String key) {
        JSONObject object = parse(json);
        return object != null && object.optBoolean(key, false);
    }

    private static JSONObject parse(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
