/*
 * Thin wrappers over android.util.Log that write only while the static isDebug flag is true. The
 * flag starts as false, so every call does nothing until it is set. The json methods serialize
 * objects with one shared Gson instance.
 */
package cc.evdedor.base.util;

import android.util.Log;

import com.google.gson.Gson;

public class Logger {
    private static boolean isDebug;

    private static Gson gson = new Gson();

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static <T> void json(String tag, T t) {
        if (t == null) {
            return;
        }

        if (isDebug) {
            Log.i(tag, gson.toJson(t));
        }
    }

    public static <T> void json(String tag, String message, T t) {
        if (isDebug) {
            // A null object is concatenated as the text "null", so message "user=" logs
            // "user=null".
            Log.i(tag, message + (t == null ? null : gson.toJson(t)));
        }
    }
}
