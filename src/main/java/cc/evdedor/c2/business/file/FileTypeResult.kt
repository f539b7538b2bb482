/*
 * Holds the outcome of loading file types: an IFileType list on success or an Exception on
 * failure.
 */
package cc.evdedor.c2.business.file

data class FileTypeResult(val data: List<IFileType>?, val error: Exception?) {
    /**
     * Defaults to true; error() sets it to false and success() keeps it true.
     */
    var isSuccess = true

    companion object {
        fun success(data: List<IFileType>?): FileTypeResult {
            return FileTypeResult(data, null).also { it.isSuccess = true }
        }

        fun error(error: Exception?): FileTypeResult {
            return FileTypeResult(null, error).also { it.isSuccess = false }
        }
    }
}
