/*
 * Models a line-based text response as a code, a message and data. The companion splits the raw
 * body on newlines and passes only the third line to the caller's parser.
 */
package cc.evdedor.c2.net

import android.text.TextUtils

/**
 * 实现类似java static method 提供一个工厂方法
 */
data class HttpResponseBody<T>(
    val code: Int?,
    val message: String?, val data: T?
) {

    companion object {
        /**
         * 手动实现body解析为HttpResponseBody对象：按行拆分，第一行为code，第二行为message，第三行为data
         * @param body 响应返回的body
         * @param parseDataFun body中的data部分需要解析的方法
         */
        inline fun <reified B> body2HttpResponse(body: String?, noinline parseDataFun: ((String?) -> B)?): HttpResponseBody<B?>? {
            if (TextUtils.isEmpty(body)) return null
            val list = body!!.split("\n")
            if (list.isNotEmpty()) {
                // toIntOrNull turns a non-numeric first line into a null code, and getOrNull turns
                // missing lines into null instead of throwing.
                val code = list[0].toIntOrNull()
                val message = list.getOrNull(1)
                val data = parseDataFun?.invoke(list.getOrNull(2))
                return HttpResponseBody(
                    code, message,
                    data
                )
            }
            return null
        }
    }
}
