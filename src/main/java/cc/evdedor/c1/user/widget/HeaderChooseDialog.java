/*
 * A bottom-sheet dialog that adds nothing of its own: each constructor forwards its arguments
 * unchanged to BottomSheetDialog. The cancelable form stays protected, so only subclasses or this
 * package can call it.
 */
package cc.evdedor.c1.user.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class HeaderChooseDialog extends BottomSheetDialog {
    public HeaderChooseDialog(@NonNull Context context) {
        super(context);
    }

    public HeaderChooseDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected HeaderChooseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
