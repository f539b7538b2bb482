/*
 * Holds either a listing response or the exception raised instead. Each factory fills one side,
 * and isSuccess only checks that a response is present, whatever its HTTP status.
 */
package cc.evdedor.c2.business.file

import retrofit2.Response

data class FileResult(val success: Response<FileWrapper>?, val error: Exception?) {

    companion object {
        fun success(success: Response<FileWrapper>): FileResult {
            return FileResult(success, null)
        }

        fun error(error: Exception): FileResult {
            return FileResult(null, error)
        }

        fun isSuccess(result: FileResult): Boolean {
            if (result.success != null) {
                return true
            }
            return false
        }
    }
}
