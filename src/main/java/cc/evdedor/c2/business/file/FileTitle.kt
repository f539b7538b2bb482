/*
 * Date header row in the file list, reporting item type 0.
 */
package cc.evdedor.c2.business.file

data class FileTitle(val date: String) : IFileType {
    override fun getItemType() = 0
}
