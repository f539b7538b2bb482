/*
 * Builds Retrofit clients against DEVICE_BASE_URL and returns ObdApi calls as Observables for
 * reading OBD connection info, scanning for devices and connecting one. Callers such as
 * ObdViewModel choose the scheduler and subscribe.
 */
package cc.evdedor.c1.deviceNew.obd;

import cc.evdedor.c1.WebConstant;
import android.content.Context;

import cc.evdedor.c1.deviceNew.DeviceBaseRepository;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class ObdRepository extends DeviceBaseRepository {
    /**
     * Seconds, applied alike to the scan's connect, read and write timeouts.
     */
    private static final int SCAN_OBD_TIMEOUT = 60;//(单位：s)

    public Observable<HttpResponse<ObdConnectionInfoResp>> getObdConnectionInfo(Context context) {
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context))
                .create(ObdApi.class).getObdConnectionInfo();
    }

    public Observable<HttpResponse<ObdScanResp>> scanObd(Context context) {
        // Starts from getDeviceHttpClient, not getRequestDeviceHttpClient as the other two calls
        // do, and copies it with newBuilder so only the three timeouts change.
        OkHttpClient httpClient = getDeviceHttpClient(context).newBuilder()
                .connectTimeout(SCAN_OBD_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(SCAN_OBD_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(SCAN_OBD_TIMEOUT, TimeUnit.SECONDS)
                .build();
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, httpClient)
                .create(ObdApi.class).scanObd();
    }

    public Observable<HttpResponse> connectObd(Context context, String id, String name) {
        // The id and name are packed into an ObdDevice, which is the argument handed to
        // ObdApi.connectObd.
        ObdDevice obdDevice = new ObdDevice(id, name);
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context))
                .create(ObdApi.class).connectObd(obdDevice);
    }
}
