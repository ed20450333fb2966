package net.norbenix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据模型: a string-keyed bag of values, usually copied from a JSON object (values stay as
 * org.json gives them, so a JSON null is JSONObject.NULL and nested objects stay JSON).
 */
public class BaseModel {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public BaseModel() {
    }

    public BaseModel set(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public BaseModel put(String key, Object value) {
        return set(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * null when the key is absent or holds a Java null; otherwise the value's text, so a JSON
     * null reads "null" and a nested array or object reads as its JSON text.
     */
    public String getStr(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * null when absent, null or "null"; otherwise the value parsed as a number (numbers and
     * numeric strings alike).
     */
    public Double getDouble(String key) {
        String s = getStr(key);
        if (s == null || s.equals("null")) {
            return null;
        }
        return Double.valueOf(s.trim());
    }

    public Integer getInt(String key) {
        String s = getStr(key);
        if (s == null || s.equals("null")) {
            return null;
        }
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.valueOf(s.trim());
    }

    /**
     * null when absent, null or "null"; true only for Boolean.TRUE or the text "true".
     */
    public Boolean getBoolean(String key) {
        String s = getStr(key);
        if (s == null || s.equals("null")) {
            return null;
        }
        return Boolean.valueOf(s.trim());
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
