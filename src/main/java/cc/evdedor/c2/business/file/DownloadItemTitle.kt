package cc.evdedor.c2.business.file

/**
 * Item type 0 marks a section title; isFinishedTitle defaults to false.
 */
data class DownloadItemTitle(val title: String) : IDownloadItemType {

    var isFinishedTitle = false

    override fun getItemType() = 0
}
