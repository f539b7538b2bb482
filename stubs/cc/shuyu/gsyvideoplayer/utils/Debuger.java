// Stand-in for Debuger of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not served: the
// player's debug log.
package cc.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static final String LOG_TAG = "GSYVideoPlayer";

    public static void printfLog(String log) {
        Log.i(LOG_TAG, log);
    }
}
