/*
 * Sends record-video commands to the device over HTTP. Each public method maps one command to an
 * integer action code and passes it to the private recordVideo, which builds the request and
 * returns the Retrofit Single without subscribing to it. Callers choose the scheduler and
 * subscribe.
 */
package cc.evdedor.c1.deviceNew.main;

import cc.evdedor.c1.WebConstant;
import android.content.Context;

import cc.evdedor.c1.device.data.RecordVideoReq;
import cc.evdedor.c1.deviceNew.DeviceBaseRepository;
import cc.evdedor.c1.deviceNew.net.DeviceApi;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Single;
import retrofit2.Retrofit;

public class DeviceRecordVideoRepository extends DeviceBaseRepository {
    private static final String TAG = "DeviceRecordVideoRepository";

    /**
     * Builds a new Retrofit instance for DEVICE_BASE_URL on every call, using the device HTTP
     * client from the base class, so nothing is cached between commands. The action code goes into
     * the RecordVideoReq body.
     */
    private Single<HttpResponse<RecordVideoResp>> recordVideo(Context context, int action) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context));
        DeviceApi deviceApi = retrofit.create(DeviceApi.class);
        RecordVideoReq req = new RecordVideoReq(action);
        return deviceApi.recordVideo(req);
    }

    /**
     * 录像
     */
    public Single<HttpResponse<RecordVideoResp>> startRecordVideo(Context context) {
        // Action code 1. The other public methods differ only in the code they pass: 0, 2, 3 or 4.
        return recordVideo(context, 1);
    }

    /**
     * 停止录像
     */
    public Single<HttpResponse<RecordVideoResp>> stopRecordVideo(Context context) {
        return recordVideo(context, 0);
    }

    /**
     * 继续录像
     */
    public Single<HttpResponse<RecordVideoResp>> continueRecordVideo(Context context) {
        return recordVideo(context, 2);
    }

    /**
     * 删除指定文件后继续录像
     */
    public Single<HttpResponse<RecordVideoResp>> deleteFileContinueRecordVideo(Context context) {
        return recordVideo(context, 3);
    }

    /**
     * 删除指定文件录像
     */
    public Single<HttpResponse<RecordVideoResp>> deleteFileToRecordVideo(Context context) {
        return recordVideo(context, 4);
    }

}
