/*
 * Declares the Retrofit endpoints for vehicle brand and series data; each returns an RxJava
 * Observable that emits the server's HttpResponse wrapper.
 */
package cc.evdedor.c1.deviceNew.adas.carInfo;

import cc.evdedor.c1.device.adas.settings.CarBrandWithCharacter;
import cc.evdedor.c1.device.adas.settings.CarSeriesRespData;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CarInfoApi {

    /**
     * Desc：品牌列表，主要是获取字母character和char对应的品牌列表
     */
    @GET("api/vehicle/brands")
    Observable<HttpResponse<List<CarBrandWithCharacter>>> getCarBrand();

    /**
     * Desc：车系列表，主要是获取品牌id对应的条目列表
     */
    @GET("api/vehicle/brands/{brandId}/series")
    Observable<HttpResponse<CarSeriesRespData>> getCarSeries(@Path("brandId") int brandId);

}
