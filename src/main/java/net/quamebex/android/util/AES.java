package net.quamebex.android.util;

/**
 * AES/ECB 解密入口。
 * Its only caller passes values the code keeps hidden from a reader (the monitoring platform's
 * address and account). By the owner's rule no working decoder for hidden strings is written, so
 * this gives an empty string.
 */
public class AES {

    public static String decryptECB(String cipherBase64, String key) {
        return "";
    }
}
