package net.norbenix.util;

/**
 * 文本工具 (same rules as StringUtil).
 */
public class TextUtil {

    public static String ifnull(String s, String def) {
        return StringUtil.ifnull(s, def);
    }

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }
}
