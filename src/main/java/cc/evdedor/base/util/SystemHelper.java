/*
 * Reports whether the device brand, read once when the class loads, matches one fixed brand name,
 * ignoring case.
 */
package cc.evdedor.base.util;

import android.os.Build;

public class SystemHelper {

    /**
     * 手机品牌
     */
    private static String brand = Build.BRAND;

    /**
     * 是否Oppo的手机品牌
     */
    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(brand);
    }
}
