package cc.evdedor.c1.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Description : 检测网络是否正常
 */
public interface CheckNetworkApi {

    /**
     * 访问指定URL，测试网络是否正常
     */
    @GET
    Observable<Response<ResponseBody>> checkNetwork(@Url String url);
}
