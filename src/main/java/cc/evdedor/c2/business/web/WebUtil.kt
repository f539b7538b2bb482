/*
 * Turns a Retrofit HttpException with a 4xx status into the server's error body parsed as an
 * HttpResponse. Any other input, or any failure while reading or parsing, yields null.
 */
package cc.evdedor.c2.business.web

import cc.evdedor.base.util.Logger
import cc.evdedor.c1.net.HttpResponse
import com.google.gson.Gson
import retrofit2.HttpException

class WebUtil {
    companion object {
        private const val TAG = "WebUtil"

        fun handleHttp400(e: Exception):HttpResponse<*>?{
            if(e is HttpException){
                try {
                    val code = e.response()?.code()
                    // OkHttp's string() consumes the body, so it is read once and the same text is
                    // used for logging and parsing.
                    val responseStr = e.response()?.errorBody()?.string()
                    Logger.d(TAG, "handleHttp400 responseStr : ${responseStr}")
                    // A null code fails this range check, so the method falls through to null.
                    if (code in 400..499) {
                        //错误码是400~499
                        var response = Gson().fromJson(responseStr, HttpResponse::class.java)
                        return response
                    }
                }
                catch (e1:Exception){}
            }

            return null
        }
    }
}
