package cc.evdedor.c2

import android.app.Dialog
import android.content.Context
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

/**
 * Common part of the C2 screens: a loading dialog shown while a request runs.
 */
interface BaseView {

    /**
     * Returned so it can later be passed to dismissDialog.
     */
    fun showLoading(context: Context): Dialog {
        val dialog = QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        dialog.show()
        return dialog
    }

    /**
     * Null or already hidden dialogs are ignored, so this may be called more than once.
     */
    fun dismissDialog(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
