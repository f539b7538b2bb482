/*
 * Declares the view callbacks a file screen implements to refresh its option layout, local album
 * button, download state, selection mode and sub-view scroll mode. It also gives every implementer
 * a default dialog that asks the user to confirm an album change.
 */
package cc.evdedor.c2.business.file

import android.content.Context
import cc.evdedor.c1.R
import cc.evdedor.c2.BaseView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

interface ParentFileView : BaseView {
    fun showOptionLayoutStatus()

    fun showLocalAlbumButtonStatus()

    fun showDownloadStatus()

    fun showSelectionMode(isSelectionMode: Boolean)

    fun showSubViewScrollMode(isScrollMode: Boolean)

    /**
     * Only the confirm action runs callback, after it dismisses the dialog. Cancel only dismisses.
     * The back key can still cancel the dialog, but a touch outside cannot.
     */
    fun showChangeAlbumDialog(context: Context, callback: () -> Unit) {
        QMUIDialog.MessageDialogBuilder(context)
            .setCancelable(true).setCanceledOnTouchOutside(false)
            .setMessage(R.string.confrim_change_album)
            .addAction(R.string.cancel) { dialog: QMUIDialog, _: Int ->
                dialog.dismiss()
            }
            .addAction(R.string.confirm) { dialog: QMUIDialog, _: Int ->
                dialog.dismiss()
                callback.invoke()
            }
            .show()
    }
}
