/*
 * Builds the Retrofit calls of the firmware flow as Singles that send nothing until subscribed.
 * Device calls go to C8_BASE_URL through the Wi-Fi client from OkHttpClientFactory. The upload
 * uses its own client with longer timeouts and a body that reports progress. The latest-version
 * query goes to C1_BASE_URL.
 */
package cc.evdedor.c1.device.systemFw;

import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.OkHttpClientFactory;
import cc.evdedor.c1.net.ProgressRequestBody;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Single;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class SystemFwObservables {
    private static final int TIMEOUT = 8;

    private static <T> T createService(String baseUrl, Class<T> service) {
        baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // Connect, read and write each time out after TIMEOUT seconds, which is 8.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
        return RetrofitUtil.getRetrofitInstance(baseUrl, okHttpClient).create(service);
    }

    //C8固件版本获取(连接C8 wifi)
    public static Single<C8VersionHttpResponse> c8version() {
        return RetrofitUtil.getRetrofitInstance(WebConstant.C8_BASE_URL, OkHttpClientFactory.wifiOkHttpClient())
                .create(SystemFwApi.class).c8version();
    }

    //C8固件自检，连接C8wifi后调用
    public static Single<C8HttpResponse> checkFlash() {
        return RetrofitUtil.getRetrofitInstance(WebConstant.C8_BASE_URL, OkHttpClientFactory.wifiOkHttpClient())
                .create(SystemFwApi.class).checkFlash();
    }

    //restore 恢复C8出厂设置
    public static Single<C8HttpResponse> restoreDevice() {
        return RetrofitUtil.getRetrofitInstance(WebConstant.C8_BASE_URL, OkHttpClientFactory.wifiOkHttpClient())
                .create(SystemFwApi.class).restoreDevice();
    }

    //获取C8的重置包释放进度
    public static Single<C8RestoreStateHttpResponse> getRestoreState() {
        return RetrofitUtil.getRetrofitInstance(WebConstant.C8_BASE_URL, OkHttpClientFactory.wifiOkHttpClient())
                .create(SystemFwApi.class).getRestoreState();
    }

    public static Single<C8HttpResponse> uploadFile(String filePath, ProgressRequestBody.ProgressListener listener) {
        // The file is streamed as raw octet-stream, and ProgressRequestBody wraps it to report the
        // bytes written to the listener.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath));
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(fileBody, listener);
        // Each phase gets 60 s instead of 8 s because the whole package goes in one request.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).build();
        // The second argument is a fixed path string sent with every upload.
        return RetrofitUtil.getRetrofitInstance(WebConstant.C8_BASE_URL, okHttpClient)
                .create(SystemFwApi.class)
                .uploadFile(progressRequestBody, "tmp/SD0/C1RestorePackage.zip");
    }

    //获取指定设备的最新可用固件版本
    public static Single<HttpResponse<SystemFwResponseData>> latestSystemFw(String partnerCode) {
        // Uses RetrofitUtil's single-argument overload, so no Wi-Fi client is passed here.
        return RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL).create(SystemFwApi.class).latestSystemFw(partnerCode);
    }
}
