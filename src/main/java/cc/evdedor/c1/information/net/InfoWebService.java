package cc.evdedor.c1.information.net;

import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.information.bean.net.AddIssueResp;
import cc.evdedor.c1.information.bean.net.CheckVersionRespData;
import cc.evdedor.c1.information.bean.net.IssuesResp;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Server endpoints for service information, feedback issues and app releases.
 */
public interface InfoWebService {

    /**
     * Paths have no leading slash, so Retrofit resolves them against the base URL and keeps its
     * path. addIssue and issues share one path and differ only by HTTP method.
     */
    @GET("api/about")
    Observable<HttpResponse<AboutResp>> about();

    //提交问题反馈
    @Multipart
    @POST("api/my/issues")
    Observable<HttpResponse<AddIssueResp>> addIssue(@Part List<MultipartBody.Part> parts);

    //问题反馈记录
    @GET("api/my/issues")
    Observable<HttpResponse<IssuesResp>> issues(@Query("limit") int limit, @Query("offset") int offset);

    //APP最新版本
    @GET("api/apk-release/latest")
    Observable<HttpResponse<CheckVersionRespData>> getAppNewVersion();
}
