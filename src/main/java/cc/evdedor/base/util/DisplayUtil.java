package cc.evdedor.base.util;

import android.content.Context;

/**
 * 屏幕尺寸、单位换算工具类
 */
public class DisplayUtil {

    /**
     * dp转px，四舍五入到整数像素
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds half up for positive values. For example, 10dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28. Negative values truncate toward zero.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp转px，随系统字体缩放变化
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding as dip2px, with the scale following the user's font size setting.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
