/*
 * Wraps the device calibration endpoint as RxJava observables. Each public method fills one
 * combination of action, pitch, yaw and roll, then hands it to a single private helper that builds
 * the DeviceApi call against the device base URL.
 */
package cc.evdedor.c1.deviceNew.adas.calibration;

import cc.evdedor.c1.WebConstant;
import android.content.Context;

import cc.evdedor.c1.deviceNew.DeviceBaseRepository;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Observable;

public class CalibrationRepository extends DeviceBaseRepository {
    public CalibrationRepository() {
    }

    public Observable<HttpResponse> startImuCalibration(Context context) {
        return calibration(context,"start", null,null, null);
    }

    /**
     * Sends no action and a null yaw, so only the measured pitch and roll go to the device.
     */
    public Observable<HttpResponse> setImuCalibration(Context context,Float pitch,Float roll) {
        return calibration(context,null,pitch,null,roll);
    }

    public Observable<HttpResponse> setCalibrationFail(Context context) {
        return calibration(context,"fail", null,null, null);
    }

    public Observable<HttpResponse> skipCalibration(Context context) {
        return calibration(context,"skip", null,null, null);
    }

    /**
     * Asks RetrofitUtil for an instance on every request, using the device base URL and the client
     * the base repository returns for this context. Null arguments are passed through to DeviceApi
     * unchanged.
     */
    private Observable<HttpResponse> calibration(Context context, String action, Float pitch, Float yaw, Float roll) {
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context)).create(DeviceApi.class).calibration(action, pitch, yaw, roll);
    }
}
