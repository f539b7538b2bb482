/*
 * Stores and restores car brand and series responses as Gson JSON text in a shared disk cache
 * under the app cache directory. Each method first obtains the lazily created IDiskCacheHelper,
 * then writes or reads a string keyed by car_brand_cache_key; series entries add "_" and the
 * brand. Reads return null when nothing is cached or the text cannot be parsed, so callers must
 * treat null as a miss. All public methods are static and synchronized on the class, so reads,
 * writes and the lazy creation never overlap.
 */
package cc.evdedor.c1.deviceNew.adas.carInfo;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.cache.IDiskCacheHelper;
import cc.evdedor.c1.cache.MMKVCacheHelper;
import cc.evdedor.c1.device.adas.settings.CarBrandWithCharacter;
import cc.evdedor.c1.device.adas.settings.CarSeriesRespData;
import cc.evdedor.c1.net.HttpResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CarInfoCacheHelper {

    private static final String TAG = "CarInfoCacheHelper";

    /**
     * Created once by getDiskCacheHelper and reused, so the Context passed on the first call is
     * the one used to build it.
     */
    private static IDiskCacheHelper diskCacheHelper;

    /**
     * synchronized so two threads cannot both see null and build two cache helpers.
     */
    private static synchronized IDiskCacheHelper getDiskCacheHelper(Context context) {
        if (diskCacheHelper == null) {
            diskCacheHelper = new MMKVCacheHelper(context, "aaa");
        }
        return diskCacheHelper;
    }

    public static synchronized void cacheCarBrand(Context context, HttpResponse<List<CarBrandWithCharacter>> response) {
        IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
        // The whole response wrapper is serialized, not just its data, so the text can be parsed
        // back into the same HttpResponse type.
        String json = new Gson().toJson(response);
        Logger.i(TAG, "cacheCarBrand:" + json);
        diskCacheHelper.cache(FileHelper.cacheDir(context), CarInfoConstant.car_brand_cache_key, json);
    }

    public static synchronized HttpResponse<List<CarBrandWithCharacter>> getCarBrandCache(Context context) {
        IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
        String textCache = diskCacheHelper.getTextCache(FileHelper.cacheDir(context), CarInfoConstant.car_brand_cache_key);
        Logger.i(TAG, "getCarBrandCache:" + textCache);
        // Empty or missing text means no entry; returning null lets callers fall back.
        if (TextUtils.isEmpty(textCache)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds CarBrandWithCharacter
            // objects instead of plain maps.
            HttpResponse<List<CarBrandWithCharacter>> result = gson.fromJson(textCache, new TypeToken<HttpResponse<List<CarBrandWithCharacter>>>() {
            }.getType());
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "getCarBrandCache-e:" + e.getMessage());
            return null;
        }
    }

    public static synchronized void cacheCarSeries(Context context, String brand, HttpResponse<CarSeriesRespData> response) {
        IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
        String json = new Gson().toJson(response);
        Logger.i(TAG, "cacheCarSeries:" + json);
        // Brand "7" gives the key car_brand_cache_key_7; getCarSeriesCache must build the
        // identical key to read it back.
        String key = CarInfoConstant.car_brand_cache_key + "_" + brand;
        diskCacheHelper.cache(FileHelper.cacheDir(context), key, json);
    }

    public static synchronized HttpResponse<CarSeriesRespData> getCarSeriesCache(Context context, String brand) {
        String key = CarInfoConstant.car_brand_cache_key + "_" + brand;
        IDiskCacheHelper diskCacheHelper = getDiskCacheHelper(context);
        String textCache = diskCacheHelper.getTextCache(FileHelper.cacheDir(context), key);
        Logger.i(TAG, "getCarSeriesCache:" + textCache);
        if (TextUtils.isEmpty(textCache)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            HttpResponse<CarSeriesRespData> result = gson.fromJson(textCache, new TypeToken<HttpResponse<CarSeriesRespData>>() {
            }.getType());
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "getCarSeriesCache-e:" + e.getMessage());
            return null;
        }
    }

}
