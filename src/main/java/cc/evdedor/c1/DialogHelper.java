/*
 * Builds QMUI loading tip dialogs without showing them; the caller must call show() and later
 * dismiss().
 */
package cc.evdedor.c1;

import android.app.Dialog;
import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class DialogHelper {

    public static Dialog loadingDialog(Context context) {
        return new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(context.getString(R.string.loading))
                .create();
    }

    /**
     * msg is a string resource id resolved with context.getString; the one-argument form uses
     * R.string.loading instead.
     */
    public static Dialog loadingDialog(Context context, int msg) {
        return new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(context.getString(msg))
                .create();
    }


}
