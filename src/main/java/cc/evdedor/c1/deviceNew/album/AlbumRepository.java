/*
 * Sends device album requests over HTTP. Each method gets a Retrofit instance for the device base
 * URL with the client from getRequestDeviceHttpClient, creates AlbumApi and returns its Observable
 * without subscribing. Listing calls go through one private method that passes folder, media type,
 * sort field, sort order and tag. The public presets fix these values, and getAlbumFile passes
 * null for all but the folder.
 */
package cc.evdedor.c1.deviceNew.album;

import cc.evdedor.c1.WebConstant;
import android.content.Context;

import cc.evdedor.c1.deviceNew.DeviceBaseRepository;
import cc.evdedor.c1.deviceNew.album.server.net.AlbumApi;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumFile;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumInfo;
import cc.evdedor.c1.deviceNew.album.server.net.bean.DeleteFileReq;
import cc.evdedor.c1.deviceNew.album.server.net.bean.DeleteFileResp;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Observable;

import java.util.List;

public class AlbumRepository extends DeviceBaseRepository {

    public Observable<HttpResponse<AlbumInfo>> getAlbumInfo(Context context, String albumName) {
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context))
                .create(AlbumApi.class)
                .getAlbumInfo(albumName);
    }

    /**
     * Every listing goes through here; its arguments are passed unchanged to
     * AlbumApi.getAlbumFile.
     */
    private Observable<HttpResponse<AlbumFile>> getMedias(Context context, String rootFolder, String mediaType, String sortField, String sortOrder, String tag) {
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context))
                .create(AlbumApi.class)
                .getAlbumFile(rootFolder, mediaType, sortField, sortOrder, tag);
    }

    //相机里面的所有文件
    public Observable<HttpResponse<AlbumFile>> getAlbumFile(Context context, String rootFolder) {
        return getMedias(context, rootFolder, null, null, null, null);
    }

    public Observable<HttpResponse<AlbumFile>> getAutoVideo(Context context) {
        // Only the general_record subfolder is listed, not parking_record; results are sorted by
        // createdTime ascending, as in the other presets.
        return getMedias(context, "auto_video/general_record", "video", "createdTime", "asc", null);
    }

    public Observable<HttpResponse<AlbumFile>> getAdasVideo(Context context) {
        return getMedias(context, "adas_video", "video", "createdTime", "asc", null);
    }

    public Observable<HttpResponse<AlbumFile>> getCaptureVideo(Context context) {
        return getMedias(context, "self_vp", "video", "createdTime", "asc", null);
    }

    public Observable<HttpResponse<AlbumFile>> getCaptureImage(Context context) {
        // Same folder as getCaptureVideo; only the media type filter differs.
        return getMedias(context, "self_vp", "image", "createdTime", "asc", null);
    }

    public Observable<HttpResponse<DeleteFileResp>> deleteFile(Context context, List<String> files) {
        // All given paths are sent together in one DeleteFileReq body.
        return RetrofitUtil.getRetrofitInstance(WebConstant.DEVICE_BASE_URL, getRequestDeviceHttpClient(context))
                .create(AlbumApi.class).deleteFile(new DeleteFileReq(files));
    }

}
