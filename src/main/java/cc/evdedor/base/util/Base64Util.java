/*
 * Converts between byte arrays and Base64 text using Android's Base64 in DEFAULT mode.
 */
package cc.evdedor.base.util;

import android.util.Base64;

public class Base64Util {

    /**
     * 将byte数组转换为Base64String
     */
    public static String encode(byte[] bytes) {
        // DEFAULT mode inserts line breaks into long output.
        byte[] encode = Base64.encode(bytes, Base64.DEFAULT);
        return new String(encode);
    }

    /**
     * 将base64String转换为byte数组
     */
    public static byte[] decode(String base64Str) {
        return Base64.decode(base64Str, Base64.DEFAULT);
    }


}
