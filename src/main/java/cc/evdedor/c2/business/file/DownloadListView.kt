/*
 * Screen contract that extends BaseView with calls to show the bottom status and a delete UI for
 * one entry.
 */
package cc.evdedor.c2.business.file

import cc.evdedor.c2.BaseView

interface DownloadListView : BaseView {

    fun showBottomStatus()
    fun showDeleteUi(content : DownloadItemContent)

}
