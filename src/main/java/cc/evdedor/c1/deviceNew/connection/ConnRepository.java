/*
 * Builds the HTTP calls that ask the connected device for authorization, its status and audio auth
 * codes. Each method makes a Retrofit instance for the device base URL, using an OkHttp client
 * from DeviceBaseRepository. It then creates the DeviceApi proxy and returns its Single. Threading
 * and subscription are left to the caller, and nothing is sent until the Single is subscribed.
 */
package cc.evdedor.c1.deviceNew.connection;

import cc.evdedor.c1.WebConstant;
import android.content.Context;

import cc.evdedor.c1.device.data.AuthorizationResponse;
import cc.evdedor.c1.device.data.AuthorizationStatus;
import cc.evdedor.c1.deviceNew.DeviceBaseRepository;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Single;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public class ConnRepository extends DeviceBaseRepository {

    /**
     * In seconds; it sets the connect, read and write timeouts of the three authorization calls.
     */
    private static final int REQUEST_AUTH_TIMEOUT = 30;
    
    /**
     * Uses the connect-device client unchanged, so it keeps that client's own timeouts rather than
     * the 30-second ones.
     */
    public Single<HttpResponse<AuthorizationStatus>> getAuthorizationStatus(Context context) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getConnectDeviceHttpClient(context));
        DeviceApi deviceApi = retrofit.create(DeviceApi.class);
        return deviceApi.getAuthorizationStatus();
    }

    public Single<HttpResponse<AuthorizationResponse>> requestAuthorization(Context context) {
        // newBuilder copies the shared client's settings, so the longer timeouts apply only to the
        // client built for this request and the shared client is unchanged.
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getDeviceHttpClient(context).newBuilder()
                .connectTimeout(REQUEST_AUTH_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(REQUEST_AUTH_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(REQUEST_AUTH_TIMEOUT, TimeUnit.SECONDS)
                .build());
        DeviceApi deviceApi = retrofit.create(DeviceApi.class);
        return deviceApi.requestAuthorization();
    }

    public Single<HttpResponse> generateAudioAuthCode(Context context) {
        // Uses the same 30-second client as requestAuthorization; the response body is left
        // untyped.
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getDeviceHttpClient(context).newBuilder()
                .connectTimeout(REQUEST_AUTH_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(REQUEST_AUTH_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(REQUEST_AUTH_TIMEOUT, TimeUnit.SECONDS)
                .build());
        DeviceApi deviceApi = retrofit.create(DeviceApi.class);
        return deviceApi.generateAudioAuthCode();
    }

    /**
     * The code is passed unchanged to DeviceApi.audioAuthCodeConnect, and the reply body is read
     * as AudioAuthResp.
     */
    public Single<HttpResponse<AudioAuthResp>> audioAuthCodeConnect(Context context, String code) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getDeviceHttpClient(context).newBuilder()
                .connectTimeout(REQUEST_AUTH_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(REQUEST_AUTH_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(REQUEST_AUTH_TIMEOUT, TimeUnit.SECONDS)
                .build());
        DeviceApi deviceApi = retrofit.create(DeviceApi.class);
        return deviceApi.audioAuthCodeConnect(code);
    }
}
