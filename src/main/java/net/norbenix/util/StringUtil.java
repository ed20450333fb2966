package net.norbenix.util;

/**
 * 字符串工具. The text "null" (a JSON null read with BaseModel.getStr) counts as no value.
 */
public class StringUtil {

    /**
     * True for null, "" and "null".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || s.equals("null");
    }

    /**
     * def for null or "null", otherwise s.
     */
    public static String ifnull(String s, String def) {
        return s == null || s.equals("null") ? def : s;
    }

    public static String ifnull(String s) {
        return ifnull(s, "");
    }

    /**
     * The first n characters (e.g. the date part of "yyyy-MM-dd HH:mm:ss" for 10); null stays
     * null and a shorter string is returned whole.
     */
    public static String subStr(String s, int n) {
        if (s == null || s.length() <= n) {
            return s;
        }
        return s.substring(0, n);
    }

    /**
     * substring(begin, end) clipped to the string's length; "" for null or when begin is past
     * the end.
     */
    public static String subString(String s, int begin, int end) {
        if (s == null || begin >= s.length()) {
            return "";
        }
        return s.substring(begin, Math.min(end, s.length()));
    }
}
