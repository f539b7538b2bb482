/*
 * Contract a file-list page implements to show files, a loading state and selection mode.
 */
package cc.evdedor.c2.business.file

import cc.evdedor.c2.BaseView

interface ChildFileView : BaseView {

    fun showFiles(fileTypeList: List<IFileType>)

    fun showLoadingFiles(isLoading: Boolean)

    /**
     * 是否是选择模式
     */
    fun showSelectionMode(isSelectionMode: Boolean)

}
