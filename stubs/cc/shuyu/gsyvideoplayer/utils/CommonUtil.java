// Stand-in for CommonUtil of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not served: the
// status bar and action bar heights of the current theme.
package cc.shuyu.gsyvideoplayer.utils;

import android.content.Context;
import android.util.TypedValue;

public class CommonUtil {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
