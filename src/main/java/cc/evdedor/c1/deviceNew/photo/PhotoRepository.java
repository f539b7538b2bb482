/*
 * Creates PhotoApi clients on DEVICE_BASE_URL and returns their calls as Observables for taking a
 * photo and downloading one.
 */
package cc.evdedor.c1.deviceNew.photo;

import cc.evdedor.c1.WebConstant;
import android.content.Context;

import cc.evdedor.c1.deviceNew.DeviceBaseRepository;
import cc.evdedor.c1.deviceNew.main.TakePhotoResponse;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class PhotoRepository extends DeviceBaseRepository {

    public Observable<HttpResponse<TakePhotoResponse>> takePhoto(Context context) {
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context))
                .create(PhotoApi.class).takePhoto();
    }

    public Observable<ResponseBody> downloadPhoto(Context context, String photoUrl) {
        String url = photoUrl;
        if (!url.startsWith("http://")) {
            url = WebConstant.DEVICE_BASE_URL + url;
        }
        // Retrofit still needs a base URL here even though @Url supplies the full address.
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context))
                .create(PhotoApi.class).downloadPhoto(url);
    }
}
