// Stand-in for FFmpeg of mobile-ffmpeg (com.arthenica.mobileffmpeg), native code that is not
// served. There is no FFmpeg here, so every command fails with return code 1 and writes nothing.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class FFmpeg {

    private static final String TAG = "mobile-ffmpeg";

    public static int execute(String command) {
        Log.w(TAG, "No FFmpeg in this build; not run: " + command);
        return 1;
    }
}
