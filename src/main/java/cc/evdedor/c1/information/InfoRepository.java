/*
 * Fetches About data from the C1 web service and submits issue reports with attached images and
 * videos. About requests go through Retrofit's InfoWebService, and each response with code 0 is
 * written to InfoCacheHelper; two read strategies are offered: web first with optional cache
 * fallback, or cache first with web fallback. Issue reports are built as an OkHttp multipart form
 * whose parts are handed to the same service. The class holds no state and calls retrofit.create
 * on each request.
 */
package cc.evdedor.c1.information;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.information.bean.net.AddIssueResp;
import cc.evdedor.c1.information.net.InfoWebService;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

public class InfoRepository {
    private static final String TAG = "InfoRepository";

    public InfoRepository() {
    }

    /**
     * Web first: doOnNext passes each emitted response to cacheAbout before it reaches the
     * subscriber.
     */
    public Observable<HttpResponse<AboutResp>> getAbout(Context ctx, boolean isErrorUseCache) {
        Observable<HttpResponse<AboutResp>> observable = getAboutFromWeb()
                .doOnNext(new Consumer<HttpResponse<AboutResp>>() {
                    @Override
                    public void accept(HttpResponse<AboutResp> punchCardHttpResponse) throws Exception {
                        cacheAbout(ctx, punchCardHttpResponse);
                    }
                });
        if (!isErrorUseCache) {
            return observable;
        }
        // With isErrorUseCache true, any upstream error is replaced by the single value read from
        // cache and the stream completes.
        return observable.onErrorReturn(throwable -> getAboutFromCache(ctx));
    }

    public Observable<HttpResponse<AboutResp>> getAboutCacheFirst(Context context) {
        // defer postpones the cache read until subscription, so each subscriber reads the cache as
        // it is at that moment, on the subscribing scheduler.
        return Observable.defer(new Callable<ObservableSource<HttpResponse<AboutResp>>>() {
                    @Override
                    public ObservableSource<HttpResponse<AboutResp>> call() throws Exception {
                        HttpResponse<AboutResp> aboutCache = InfoRepository.this.getAboutFromCache(context);
                        // When nothing usable is cached, getAboutFromCache returns null,
                        // Observable.just rejects null by throwing, and defer turns that into an
                        // error that sends control to the web fetch below. With a cached value the
                        // web is never contacted.
                        return Observable.just(aboutCache);
                    }
                }).onErrorResumeNext((Throwable throwable) -> getAboutFromWeb()
                        .doOnNext(new Consumer<HttpResponse<AboutResp>>() {
                            @Override
                            public void accept(HttpResponse<AboutResp> aboutHttpResponse) throws Exception {
                                cacheAbout(context, aboutHttpResponse);
                            }
                        }));
    }

    private Observable<HttpResponse<AboutResp>> getAboutFromWeb() {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL);

        InfoWebService service = retrofit.create(InfoWebService.class);
        return service.about();
    }

    private HttpResponse<AboutResp> getAboutFromCache(Context ctx) {
        return InfoCacheHelper.getAboutCache(ctx);
    }

    private void cacheAbout(Context ctx, HttpResponse<AboutResp> aboutResp) {
        // Only non-null responses with code 0 are cached, so an error reply is never written to
        // the cache.
        if (null != aboutResp && aboutResp.code == 0) {
            InfoCacheHelper.cacheAbout(ctx, aboutResp);
        }
    }


    /**
     * Builds a multipart form with contact_name, contact_phone and content as text fields, then
     * adds each existing image and video file as a file part.
     */
    public Observable<HttpResponse<AddIssueResp>> addIssueToWeb(String contactName, String contactPhone, String desc, List<String> pics, List<String> videos)
    {
        Logger.i(TAG,"addIssueToWeb-contactName : "+contactName+",contactPhone : "+contactPhone+",content : "+desc+",imagePaths : "+ ContainerUtil.toString(pics)+",videoPaths : "+ ContainerUtil.toString(videos));
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("contact_name", contactName);
        builder.addFormDataPart("contact_phone", contactPhone);
        builder.addFormDataPart("content", desc);
        // Part names use the index in the input list, so skipped entries leave gaps: for pics
        // [missing.jpg, b.png] only image1 is added. Paths that don't exist are dropped silently.
        if (!ContainerUtil.isEmpty(pics)){
            int size = pics.size();
            for (int index = 0; index < size; index++) {
                String imagePath = pics.get(index);
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    String imageName = "image" + index;
                    String mimeType = FileUtil.getMimeTypeByFilepath(imagePath);
                    // Images whose MIME type can't be determined from the path are left out.
                    if (!TextUtils.isEmpty(mimeType)) {
                        MediaType imageType = MediaType.parse(mimeType);
                        RequestBody imageBody = RequestBody.create(imageType, imageFile);
                        // The upload file name is the simple name taken from the absolute path.
                        builder.addFormDataPart(imageName, FileUtil.getSimpleFileName(imageFile.getAbsolutePath()), imageBody);
                    }
                }
            }
        }
        if (!ContainerUtil.isEmpty(videos)){
            int size = videos.size();
            for (int index = 0; index < size; index++) {
                String videoPath = videos.get(index);
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    String mimeType = FileUtil.getMimeTypeByFilepath(videoPath);
                    MediaType videoType = MediaType.parse(mimeType);
                    RequestBody videoBody = RequestBody.create(videoType, videoFile);
                    String videoName = "video" + index;
                    builder.addFormDataPart(videoName, FileUtil.getSimpleFileName(videoFile.getAbsolutePath()), videoBody);
                }
            }
        }

        MultipartBody multipartBody = builder.build();
        // Only the parts are passed on, so the service receives the fields as a list rather than
        // as one body.
        List<MultipartBody.Part> parts = multipartBody.parts();
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL);
        InfoWebService service = retrofit.create(InfoWebService.class);
        return service.addIssue(parts);
    }
}
