/*
 * Turns a failed Retrofit call into the server's error payload: for an HttpException with a 4xx
 * status, the error body is read as text and parsed with Gson into an HttpResponse. Every other
 * case returns null, so callers must treat null as "no usable 4xx payload".
 */
package cc.evdedor.c1.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 针对http response code 4xx的请求进行统一处理的类
 **/
public class RxJavaHttp400Handler {

    public static HttpResponse handleHttp400(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            // The status code is read first, but the body is consumed below for any status, not
            // just 4xx.
            int code = httpException.response().code();
            String errorBodyStr = null;
            try {
                errorBodyStr = httpException.response().errorBody().string();
            } catch (IOException e) {
                e.printStackTrace();
                // If the body cannot be read, the caller gets null even for a 4xx response.
                return null;
            }

            // Only the range 400 to 499 is parsed. For example, 404 with a JSON body yields an
            // HttpResponse, while 500 falls through to null.
            if (code >= 400 && code < 500) {
                try {
                    HttpResponse httpResponse = new Gson().fromJson(errorBodyStr, HttpResponse.class);
                    return httpResponse;
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    // Malformed JSON gives null rather than propagating the parse error.
                    return null;
                }
            }
        }
        return null;
    }
}
