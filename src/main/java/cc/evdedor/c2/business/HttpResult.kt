/*
 * Holds either a settings response or an exception. The factories fill only one side, and
 * isSuccess looks only at the response side.
 */
package cc.evdedor.c2.business

import retrofit2.Response

data class HttpResult(val success: Response<List<String>>?, val error: Exception?) {

    companion object {

        fun success(success: Response<List<String>>): HttpResult {
            return HttpResult(success, null)
        }

        fun error(error: Exception): HttpResult {
            return HttpResult(null, error)
        }

        fun isSuccess(result: HttpResult): Boolean {
            return result.success != null
        }
    }
}
