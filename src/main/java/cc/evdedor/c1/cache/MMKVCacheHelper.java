/*
 * Implements IDiskCacheHelper on an MMKV store named at construction, with keys mapped directly to
 * string values.
 */
package cc.evdedor.c1.cache;

import android.content.Context;

import cc.evdedor.c1.MMKVHelper;

import java.io.File;

/**
 * Simple mmkv cache helper
 */
public class MMKVCacheHelper implements IDiskCacheHelper {
    private MMKVHelper mmkvHelper;

    public MMKVCacheHelper(Context context, String cacheName) {
        mmkvHelper = new MMKVHelper(context, cacheName);
    }

    /**
     * The cacheDir argument is ignored; all keys share the one store chosen by cacheName.
     */
    @Override
    public void cache(File cacheDir, String key, String value) {
        mmkvHelper.putString(key, value);
    }

    @Override
    public void remove(File cacheDir, String key) {
        mmkvHelper.remove(key);
    }

    @Override
    public String getTextCache(File cacheDir, String key) {
        // A missing key returns null, matching a cache miss in the disk-based helper.
        return mmkvHelper.getString(key, null);
    }
}
