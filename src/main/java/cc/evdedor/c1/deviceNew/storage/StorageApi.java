/*
 * Declares the Retrofit endpoint that asks the device to format its SD card.
 */
package cc.evdedor.c1.deviceNew.storage;

import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface StorageApi {

    //格式化sdcard
    @POST("api/v1/device/storage/format")
    Observable<HttpResponse> formatSdcard();
}
