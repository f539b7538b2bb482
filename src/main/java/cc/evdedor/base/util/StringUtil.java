package cc.evdedor.base.util;

import android.text.TextUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 是否全部由数字 0-9 组成；null 或空串返回false
     */
    public static boolean isNumericStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only ASCII digits pass. Signs, spaces, decimal points and other Unicode digits all
            // fail.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
