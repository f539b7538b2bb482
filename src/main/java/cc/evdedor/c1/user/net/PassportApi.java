/*
 * Retrofit service with one JSON POST to api/send-code. Unlike UserWebService.sendCode, it emits
 * the whole Retrofit Response, so callers can also read the HTTP status and headers.
 */
package cc.evdedor.c1.user.net;

import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.bean.net.SendCodeReq;
import cc.evdedor.c1.user.bean.net.SendCodeResp;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

// 注意多个Retrofit Service对应的baseUrl是不同的，参见UserObservables
public interface PassportApi {
    @Headers("Content-Type: application/json")
    @POST("api/send-code")
    Observable<Response<HttpResponse<SendCodeResp>>> sendCode(@Body SendCodeReq req);
}
