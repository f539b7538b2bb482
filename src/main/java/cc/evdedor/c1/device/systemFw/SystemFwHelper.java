/*
 * Static helpers: one prefixes a path with WebConstant.C1_BASE_URL, the other checks a dotted
 * three-part version string.
 */
package cc.evdedor.c1.device.systemFw;

import android.text.TextUtils;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.c1.WebConstant;

public class SystemFwHelper {

    public static final String getSystemFwDownloadUrl(String path){
        // Plain concatenation, with no separator added between the base and the path.
        return WebConstant.C1_BASE_URL + path;
    }

    // true if the firmware version is newer than 0.0.8
    public static final boolean systemFwAble(String version){
        if (TextUtils.isEmpty(version)){
            return false;
        }

        // Needs exactly three dot-separated parts. Any nonzero major or minor part passes;
        // otherwise the last part must exceed 8, so 0.0.9 and 1.0.0 pass, while 0.0.8 and 1.2
        // fail. A non-numeric part throws NumberFormatException.
        String[] segments = version.split("\\.");
        if (ContainerUtil.isEmpty(segments) || segments.length != 3){
            return false;
        }

        if (Integer.valueOf(segments[0]) > 0 || Integer.valueOf(segments[1]) > 0){
            return true;
        }

        return Integer.valueOf(segments[segments.length - 1]) > 8;
    }
}
