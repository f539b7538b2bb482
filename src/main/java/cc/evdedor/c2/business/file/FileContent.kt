/*
 * Pairs a File with mutable download progress, download status and selection status, and reports
 * item type 1 through IFileType.
 */
package cc.evdedor.c2.business.file

/**
 * 文件内容
 */
data class FileContent(
    val file: File,
    var progressPre: Double = 0.0,
    var downloadStatus: DownloadStatus = DownloadStatus.None,
    var selectionStatus: SelectionStatus = SelectionStatus.Normal,
) : IFileType{
    /**
     * Declared in the body, so equals, hashCode and copy ignore this flag.
     */
    var isImageLoadFinish = false
    override fun toString(): String {
        return "name: ${file.name}\nsize: ${file.size}\ntime: ${file.time}"
    }

    override fun getItemType(): Int {
        return 1
    }
}
