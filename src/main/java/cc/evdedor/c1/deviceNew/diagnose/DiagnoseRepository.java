/*
 * Builds a Retrofit client for each request and returns the Rx stream for it. Device calls share
 * one lazily built client with 8-second timeouts. Speed tests get a fresh client with 60-second
 * timeouts on every call. The report upload tries the mobile client first and falls back to the
 * common client on any error. Two helpers write the diagnosis list and the results to fixed files
 * in the diagnosis directory.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import android.content.Context;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.device.systemFw.C8VersionHttpResponse;
import cc.evdedor.c1.deviceNew.DeviceBaseRepository;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.OkHttpClientFactory;
import cc.evdedor.c1.net.ProgressRequestBody;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class DiagnoseRepository extends DeviceBaseRepository {
    private static final String TAG = "DiagnoseRepository";
    /**
     * Built once by getDiagnoseHttpClient and then shared by all instances.
     */
    protected static OkHttpClient diagnoseHttpClient;

    private static final int DIAGNOSE_DEVICE_TIMEOUT=8;

    /**
     * synchronized makes concurrent first calls build only one client. The context matters only on
     * the first call; later calls return the cached client whatever context they pass.
     */
    protected static synchronized OkHttpClient getDiagnoseHttpClient(Context context) {
        if (diagnoseHttpClient==null){
            diagnoseHttpClient=getDeviceHttpClient(context)
                    .newBuilder()
                    .connectTimeout(DIAGNOSE_DEVICE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DIAGNOSE_DEVICE_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DIAGNOSE_DEVICE_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return diagnoseHttpClient;
    }

    public Single<C8VersionHttpResponse> c8version(Context context){
        // Each call creates its service anew from the base URL and the shared diagnosis client;
        // nothing is cached here beyond that client.
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.C8_BASE_URL, getDiagnoseHttpClient(context));
        DiagnoseApi api = retrofit.create(DiagnoseApi.class);
        return api.c8version();
    }


    public Observable<DiagnoseListResponse> getDiagnoseList(Context context) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.C8_BASE_URL, getDiagnoseHttpClient(context));
        DiagnoseApi api = retrofit.create(DiagnoseApi.class);
        return api.getDiagnoseList();
    }

    public Observable<DiagnoseItemResponse> diagnose(Context context, String url) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.C8_BASE_URL, getDiagnoseHttpClient(context));
        DiagnoseApi api = retrofit.create(DiagnoseApi.class);
        return api.diagnose(url);
    }

    public Observable<Response<ResponseBody>> diagnose1(Context context, String url) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.C8_BASE_URL, getDiagnoseHttpClient(context));
        DiagnoseApi api = retrofit.create(DiagnoseApi.class);
        return api.diagnose1(url);
    }


    public Observable<ResponseBody> downloadFileToTestSpeed() {
        // A plain client, not derived from the device client, so none of that client's settings
        // apply; 60-second timeouts leave room for a large transfer.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.C8_BASE_URL, client);
        DiagnoseApi api = retrofit.create(DiagnoseApi.class);
        return api.downloadFileToTestSpeed();
    }


    public Observable<C8HttpResponse> uploadFileToTestSpeed(String filePath, ProgressRequestBody.ProgressListener listener) {
        // OkHttp opens the file only when the body is written, so a missing path fails when the
        // request is sent, not here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath));
        // The wrapper reports upload progress to the listener as the bytes go out.
        ProgressRequestBody progressBody = new ProgressRequestBody(requestBody, listener);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.C8_BASE_URL, client);
        DiagnoseApi api = retrofit.create(DiagnoseApi.class);
        return api.uploadFileToTestSpeed(progressBody);
    }

    public Observable<HttpResponse<DiagnoseUploadResp>> uploadDiagnoseToWeb(Context ctx, String deviceId, String deviceVersion,
                                                                            String content) {
        Logger.i(TAG,"uploadDiagnoseToWeb" +
                "-deviceId : " + deviceId + "," +
                "deviceVersion : " + deviceVersion);
        DiagnoseUploadReq req = new DiagnoseUploadReq();
        // Seconds, set 100 seconds back: if currentTimeMillis is 500,000 then (500,000 - 100,000)
        // / 1000 = 400.
        req.timestamp = (System.currentTimeMillis() - 100000) / 1000;
        req.deviceID = deviceId;
        req.content = content;
        req.appVersion = BaseUtil.getAppVersionName(ctx);
        req.firmwareVersion = deviceVersion;

        // Two services on the same base URL that differ only in their HTTP client; the request
        // object built above is reused by both attempts.
        Retrofit retrofit1 = RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL, OkHttpClientFactory.mobileOkHttpClient());
        DiagnoseApi api1 = retrofit1.create(DiagnoseApi.class);

        Retrofit retrofit2 = RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL, OkHttpClientFactory.commonOkHttpClient());
        DiagnoseApi api2 = retrofit2.create(DiagnoseApi.class);
        // Any error from the first attempt, including an HTTP error surfaced as an exception, is
        // logged and replaced by one retry through the common client; an error from the retry
        // reaches the subscriber.
        return api1.uploadDiagnoseToWeb(req).onErrorResumeNext(throwable -> {
            // 请求网络失败后的处理
            Logger.e(TAG, "uploadDiagnoseToWeb onErrorResumeNext : " + throwable.getMessage());
            return api2.uploadDiagnoseToWeb(req);
        });
    }

    /**
     * The list and the results use different fixed names in the same directory, so saving one
     * never touches the other's file.
     */
    public void saveDiagnoseListToFile(Context ctx,String data) {
        String fName = "diagnoseList.txt";
        File file = new File(FileHelper.diagnoseDir(ctx), fName);
        FileUtil.saveString(file, data);
    }

    public void saveDiagnoseResultToFile(Context ctx, String data) {
        String fName = "diagnose.txt";
        File file = new File(FileHelper.diagnoseDir(ctx), fName);
        FileUtil.saveString(file, data);
    }
}
