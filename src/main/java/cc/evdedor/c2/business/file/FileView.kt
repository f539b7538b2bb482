/*
 * View contract that shows IFileType lists, toggles selection mode, and refreshes the download,
 * option layout and local album button status.
 */
package cc.evdedor.c2.business.file

import cc.evdedor.c2.BaseView

interface FileView : BaseView {
    fun showFiles(fileTypeList: MutableList<out IFileType>)

    fun showDownloadStatus()

    fun showOptionLayoutStatus()

    fun showLocalAlbumButtonStatus()

    fun showSelectionMode(isSelectionMode: Boolean)
}
