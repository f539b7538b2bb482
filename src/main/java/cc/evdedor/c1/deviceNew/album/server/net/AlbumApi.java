/*
 * Retrofit endpoint declarations for an album media service. Each call returns an RxJava
 * Observable that emits an HttpResponse wrapping the matching bean.
 */
package cc.evdedor.c1.deviceNew.album.server.net;

import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumFile;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumInfo;
import cc.evdedor.c1.deviceNew.album.server.net.bean.DeleteFileReq;
import cc.evdedor.c1.deviceNew.album.server.net.bean.DeleteFileResp;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AlbumApi {

    /**
     * All five filters are passed as strings. Retrofit leaves out any query parameter whose value
     * is null, so callers can skip a filter by passing null.
     */
    @GET("api/v1/albums/medias/lists")
    Observable<HttpResponse<AlbumFile>> getAlbumFile(@Query("album") String album, @Query("mediaType") String mediaType, @Query("orderBy") String orderBy, @Query("order") String order, @Query("timeSince") String timeSince);

    /**
     * The media IDs to delete go in the request body rather than in the query string.
     */
    @POST("api/v1/albums/medias/deletes")
    Observable<HttpResponse<DeleteFileResp>> deleteFile(@Body DeleteFileReq deleteFileReq);

    @GET("api/v1/albums/info")
    Observable<HttpResponse<AlbumInfo>> getAlbumInfo(@Query("album") String album);
}
