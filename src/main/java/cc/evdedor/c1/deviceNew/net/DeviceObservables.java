package cc.evdedor.c1.deviceNew.net;

import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.OkHttpClientFactory;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Single;

/**
 * Rx方式的设备相关网络操作集合
 */
public class DeviceObservables {

    /**
     * The connected device over Wi-Fi, handing it the phone's clock (Unix seconds and time zone
     * offset in hours).
     */
    public static Single<HttpResponse<DeviceEntity>> getCurrentDevice(String timestamp, int timezoneOffsetHour) {
        // The service is created anew on each call, on the device's base URL and the client from
        // OkHttpClientFactory.wifiOkHttpClient.
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, OkHttpClientFactory.wifiOkHttpClient())
                .create(DeviceApi.class)
                .getCurrentDevice(timestamp, timezoneOffsetHour);
    }
}
