/*
 * Declares the relative Retrofit endpoints for codes, logins, logout, passwords, profile, avatar
 * and the forum call; UserObservables picks the base URL for each method when it creates the
 * proxy. Every method but requestBbs yields the server body decoded into HttpResponse, while
 * requestBbs yields only completion or error.
 */
package cc.evdedor.c1.user.net;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.AlterPasswordReq;
import cc.evdedor.c1.user.bean.net.AlterPasswordResp;
import cc.evdedor.c1.user.bean.net.AuthCodeLoginReq;
import cc.evdedor.c1.user.bean.net.CheckAuthReq;
import cc.evdedor.c1.user.bean.net.CheckAuthResp;
import cc.evdedor.c1.user.bean.net.LoginResp;
import cc.evdedor.c1.user.bean.net.LogoutResp;
import cc.evdedor.c1.user.bean.net.ModifyMyProfileReq;
import cc.evdedor.c1.user.bean.net.ResetPwdReq;
import cc.evdedor.c1.user.bean.net.ResetPwdResp;
import cc.evdedor.c1.user.bean.net.SendCodeReq;
import cc.evdedor.c1.user.bean.net.SendCodeResp;
import cc.evdedor.c1.user.bean.net.UploadMyAvatarResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.bean.net.VerifyCodeReq;
import cc.evdedor.c1.user.bean.net.VerifyCodeResp;
import cc.evdedor.c1.user.bean.net.WechatLoginBindPhoneReq;

import io.reactivex.Completable;
import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UserWebService {
    /**
     * Same request as PassportApi.sendCode, but only the decoded body is emitted, so HTTP status
     * and headers are not visible.
     */
    @Headers("Content-Type: application/json")
    @POST("api/send-code")
    Observable<HttpResponse<SendCodeResp>> sendCode(@Body SendCodeReq req);

    /**
     * Sent as a form body, not JSON; UserObservables passes the phone number as username.
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<HttpResponse<LoginResp>> passwordLogin(@Field("username") String username, @Field("password") String password);

    @Headers("Content-Type: application/json")
    @POST("api/signin")
    Observable<HttpResponse<LoginResp>> authCodeLogin(@Body AuthCodeLoginReq req);

    /**
     * The value of the parameter code is sent as the openid query value.
     */
    @GET("api/auth/wechat-app")
    Observable<HttpResponse<LoginResp>> wechatLogin(@Query("openid") String code, @Query("access_token") String accessToken);

    @Headers("Content-Type: application/json")
    @POST("api/auth/wechat-app/bind-phone")
    Observable<HttpResponse<LoginResp>> wechatLoginBindPhone(@Body WechatLoginBindPhoneReq req);

    @GET("api/logout")
    Observable<HttpResponse<LogoutResp>> logout();

    @Headers("Content-Type: application/json")
    @POST("api/reset-password")
    Observable<HttpResponse<ResetPwdResp>> resetPassword(@Body ResetPwdReq req);

    @Headers("Content-Type: application/json")
    @POST("api/verify-code")
    Observable<HttpResponse<VerifyCodeResp>> verifyCode(@Body VerifyCodeReq req);

    /**
     * The token is sent in the query string, not in a header.
     */
    @GET("api/my/profile")
    Observable<HttpResponse<UserProfile>> getMyProfile(@Query("token") String token, @Query("verbose") int verbose);

    @Headers("Content-Type: application/json")
    @PUT("api/my/profile")
    Observable<HttpResponse<UserProfile>> modifyMyProfile(@Body ModifyMyProfileReq req);

    @Multipart
    @PUT("api/my/avatar")
    Observable<HttpResponse<UploadMyAvatarResp>> uploadMyAvatar(@Part MultipartBody.Part avatar);

    @Headers("Content-Type: application/json")
    @POST("api/check-auth")
    Observable<HttpResponse<CheckAuthResp>> checkAuth(@Body CheckAuthReq req);

    @Headers("Content-Type: application/json")
    @POST("api/alter-password")
    Observable<HttpResponse<AlterPasswordResp>> alterPassword(@Body AlterPasswordReq req);

    /**
     * Any response body is discarded; a non-2xx status or a network failure ends the Completable
     * with an error.
     */
    @GET("open/bbs")
    Completable requestBbs();
}
