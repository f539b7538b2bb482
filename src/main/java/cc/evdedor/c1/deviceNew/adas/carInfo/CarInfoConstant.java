/*
 * Holds the string keys under which car info responses are cached.
 */
package cc.evdedor.c1.deviceNew.adas.carInfo;

class CarInfoConstant {

    public static final String car_brand_cache_key = "car_brand_cache_key";
    public static final String car_series_cache_key = "car_series_cache_key";

}
