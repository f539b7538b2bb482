/*
 * Persists the last About response as JSON in a disk cache and reads it back. Both public methods
 * share a lazily created IDiskCacheHelper backed by MMKVCacheHelper, and all three static methods
 * are synchronized on the class, so a write and a read never interleave.
 */
package cc.evdedor.c1.information;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.cache.IDiskCacheHelper;
import cc.evdedor.c1.cache.MMKVCacheHelper;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.net.HttpResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class InfoCacheHelper {
    private static final String TAG = "InfoCacheHelper";

    /**
     * Created on first use with the first caller's context and then kept in this static field.
     */
    private static IDiskCacheHelper diskCacheHelper;

    private synchronized static IDiskCacheHelper getDiskCacheHelper(Context context) {
        if (null == diskCacheHelper) {
            diskCacheHelper = new MMKVCacheHelper(context, "aaa");
        }

        return diskCacheHelper;
    }

    public synchronized static void cacheAbout(Context context, HttpResponse<AboutResp> data) {
        IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
        Gson gson = new Gson();
        String json = gson.toJson(data);
        Logger.i(TAG, "cacheAbout:" + json);
        // Stored under about_cache_key inside the directory from FileHelper.cacheDir.
        diskCacheHelper.cache(FileHelper.cacheDir(context), InfoConstant.about_cache_key, json);
    }

    public synchronized static HttpResponse<AboutResp> getAboutCache(Context context) {
        IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
        String json = diskCacheHelper.getTextCache(FileHelper.cacheDir(context), InfoConstant.about_cache_key);
        Logger.i(TAG, "getAboutCache:" + json);
        // A missing or empty entry yields null, as does JSON that Gson fails to parse below, so
        // callers must handle null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        HttpResponse<AboutResp> water = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
            // AboutResp objects inside the response instead of generic maps.
            water = gson.fromJson(json, new TypeToken<HttpResponse<AboutResp>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "getAboutCache-e:"+e.getMessage());
        }

        return water;
    }
}
