/*
 * Builds the device API service for the device base URL and sends the SD card format request
 * through it.
 */
package cc.evdedor.c1.deviceNew.storage;

import cc.evdedor.c1.WebConstant;
import android.content.Context;

import cc.evdedor.c1.deviceNew.DeviceBaseRepository;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Observable;

public class StorageRepository extends DeviceBaseRepository {

    //格式化sdcard
    public Observable<HttpResponse> formatSdcard(Context context) {
        // The HTTP client comes from DeviceBaseRepository using the caller's context; the returned
        // Observable makes no request until subscribed.
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context))
                .create(StorageApi.class)
                .formatSdcard();
    }
}
