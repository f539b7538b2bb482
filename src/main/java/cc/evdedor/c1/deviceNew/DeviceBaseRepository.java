/*
 * Base data access for device features: local storage calls are passed on to DeviceDbHelper, and
 * HTTP calls go to DEVICE_BASE_URL through Retrofit. One static OkHttpClient, built lazily, adds
 * the uid header and the 401 interceptor. Two derived clients copy it through newBuilder with 5-
 * or 20-second timeouts, so they keep its interceptors. Every method returns an Rx type, and the
 * work runs only when that type is subscribed.
 */
package cc.evdedor.c1.deviceNew;

import cc.evdedor.c1.WebConstant;
import android.content.Context;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.c1.TimeUtil;
import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.net.Device401Interceptor;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DeviceBaseRepository {
    /**
     * Seconds for connect, read and write, used by the base client and the connect client.
     */
    private static final int CONNECT_DEVICE_TIMEOUT = 5;
    /**
     * Seconds, used only by the client behind getDevice.
     */
    private static final int REQUEST_TIMEOUT = 20;
    /**
     * Static, so every instance and subclass shares one client once it is built.
     */
    protected static OkHttpClient deviceHttpClient;


    /**
     * Synchronized so concurrent first calls cannot build two clients.
     */
    protected static synchronized OkHttpClient getDeviceHttpClient(Context context) {
        if (deviceHttpClient == null) {
            deviceHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        request = request.newBuilder()
                                .addHeader("uid", UidHelper.getUid(context.getApplicationContext()))
                                .build();
                        return chain.proceed(request);
                    })
                    .addNetworkInterceptor(new Device401Interceptor())
                    .connectTimeout(CONNECT_DEVICE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(CONNECT_DEVICE_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(CONNECT_DEVICE_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return deviceHttpClient;
    }

    protected static OkHttpClient getConnectDeviceHttpClient(Context context) {
        // newBuilder keeps the base client's interceptors, so requests still carry the uid header
        // and pass through Device401Interceptor.
        return getDeviceHttpClient(context).newBuilder()
                .connectTimeout(CONNECT_DEVICE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(CONNECT_DEVICE_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(CONNECT_DEVICE_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    protected static OkHttpClient getRequestDeviceHttpClient(Context context) {
        return getDeviceHttpClient(context).newBuilder()
                .connectTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public Observable<List<DeviceEntity>> getDeviceFromDb(Context context) {
        return DeviceDbHelper.queryAllDevice(context);
    }

    public Completable deleteDeviceFromDb(Context context, List<DeviceEntity> devices) {
        // DeviceDbHelper takes an array, so the list is converted first.
        return DeviceDbHelper.deleteDevice(context, ContainerUtil.listToArray(DeviceEntity.class, devices));
    }

    public Completable insertDeviceToDb(Context context, DeviceEntity ...devices) {
        return DeviceDbHelper.insertDevice(context, devices);
    }

    public Observable<DeviceEntity> queryDevice(Context context, String deviceSN) {
        return DeviceDbHelper.queryDevice(context, deviceSN);
    }

    public Single<HttpResponse<DeviceBaseInfo>> getDeviceBaseInfo(Context context) {
        // Uses the 5-second client.
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getConnectDeviceHttpClient(context))
                .create(DeviceApi.class)
                .getDeviceBaseInfo();
    }

    public Single<HttpResponse<DeviceEntity>> getDevice(Context context) {
        // Whole seconds since the epoch: 12345678 ms gives "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        int timezoneOffsetHour = TimeUtil.getTimezoneOffsetHour();
        // Uses the 20-second client, and sends the timestamp together with the timezone offset in
        // hours.
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context))
                .create(DeviceApi.class)
                .getCurrentDevice(timestamp, timezoneOffsetHour);
    }
}
