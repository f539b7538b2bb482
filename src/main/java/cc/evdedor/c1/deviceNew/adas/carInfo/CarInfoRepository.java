/*
 * Supplies brand and series data from the network, with write-through caching and optional cache
 * fallback for brands. getCarBrand builds a Retrofit call against C1_BASE_URL, caches each
 * successful response, and when needCache is set replaces a network error with the last cached
 * response. Series requests go straight to the network with no caching.
 */
package cc.evdedor.c1.deviceNew.adas.carInfo;

import android.content.Context;

import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.device.adas.settings.CarBrandWithCharacter;
import cc.evdedor.c1.device.adas.settings.CarSeriesRespData;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Observable;

import java.util.List;

public class CarInfoRepository {

    public Observable<HttpResponse<List<CarBrandWithCharacter>>> getCarBrand(Context context, boolean needCache) {
        Observable<HttpResponse<List<CarBrandWithCharacter>>> fromWeb = getCarBrandFromWeb().
                doOnNext(response -> { //先缓存下来
                    cacheCarBrand(context, response);
                });
        if (needCache) {
            // Any upstream error is swapped for the cached response; if the cache returns null,
            // RxJava 2 rejects the null and the subscriber receives an error instead.
            return fromWeb.onErrorReturn(throwable -> {
                //网络拿不到就从缓存拿
                return getCarBrandFromCache(context);
            });
        } else {
            return fromWeb;
        }
    }

    private Observable<HttpResponse<List<CarBrandWithCharacter>>> getCarBrandFromWeb() {
        return RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL).create(CarInfoApi.class).getCarBrand();
    }

    private HttpResponse<List<CarBrandWithCharacter>> getCarBrandFromCache(Context context) {
        return CarInfoCacheHelper.getCarBrandCache(context);
    }

    private void cacheCarBrand(Context context, HttpResponse<List<CarBrandWithCharacter>> response) {
        // A non-zero code marks a server-side failure, so such responses never overwrite a good
        // cached copy.
        if (response != null && response.code == 0) {
            CarInfoCacheHelper.cacheCarBrand(context, response);
        }
    }

    public Observable<HttpResponse<CarSeriesRespData>> getCarSeries(int brandId) {
        return RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL).create(CarInfoApi.class).getCarSeries(brandId);
    }

}
