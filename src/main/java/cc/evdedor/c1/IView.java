/*
 * Supplies default UI helpers for screens: loading dialogs built by DialogHelper and shown at
 * once, batch dismissal of dialogs, and toast hints for text, string resources and error messages.
 * Fragment variants toast through the host activity and do nothing when the fragment is not
 * attached.
 */
package cc.evdedor.c1;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.ToastUtil;

public interface IView {

    /**
     * Returns the dialog already showing, so the caller keeps it and later passes it to
     * dismissDialog.
     */
    default Dialog showLoadingDialog(Context context){
        Dialog loadingDialog = DialogHelper.loadingDialog(context);//正在加载
        loadingDialog.show();
        return loadingDialog;
    }

    default Dialog showLoadingDialog(Context context, @StringRes int msg){
        Dialog loadingDialog = DialogHelper.loadingDialog(context,msg);//正在加载
        loadingDialog.show();
        return loadingDialog;
    }

    default void dismissDialog(Dialog... dialogs){
        // Null or empty arguments return at once; null entries and dialogs no longer showing are
        // skipped, so repeated dismissal is harmless.
        if(ContainerUtil.isEmpty(dialogs)){
            return;
        }
        for (Dialog dialog : dialogs) {
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }


    default void hintMessage(Context context ,String msg){
        ToastUtil.shortToast(context,msg);
    }

    default void hintMessageLongTime(Context context ,String msg){
        ToastUtil.longToast(context,msg);
    }

    default void hintMessage(Context context , @StringRes int msg){
        ToastUtil.shortToast(context,msg);
    }

    default void fragmentHintMessage(Fragment fragment,String msg){
        // A detached fragment has no activity to show a toast on, so the hint is dropped instead.
        if(fragment.getActivity()!=null&&fragment.isAdded()){
            ToastUtil.shortToast(fragment.getActivity(),msg);
        }
    }

    default void fragmentHintMessage(Fragment fragment, @StringRes int msg){
        if(fragment.getActivity()!=null&&fragment.isAdded()){
            ToastUtil.shortToast(fragment.getActivity(),msg);
        }
    }

    /**
     * A null throwable shows nothing; otherwise its message is shown as a long toast.
     */
    default void hintThrowable(Context context , @Nullable Throwable throwable){
        if(throwable!= null) hintMessageLongTime(context,throwable.getMessage());
    }

    default void fragmentHintThrowable(Fragment fragment,Throwable throwable){
        if(fragment.getActivity()!=null&&fragment.isAdded()){
            hintMessageLongTime(fragment.getActivity(),throwable.getMessage());
        }
    }

}
