package cc.evdedor.base.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * <消息提示>
 */
public class ToastUtil
{
    /**
     * 显示短时间的消息
     *
     * @param context 当前的上下文
     * @param text    需要显示的文本的内容
     */
    public static final void shortToast(Context context, String text)
    {
        // All toasts are centered on screen with no offset.
        createToast(context,text,Toast.LENGTH_SHORT).show();
    }


    /**
     * 显示短时间的消息
     *
     * @param context 当前的上下文
     * @param resId    需要显示的文本的资源ID
     */
    public static final void shortToast(Context context, int resId)
    {
        createToast(context,resId,Toast.LENGTH_SHORT).show();
    }
    /**
     * 显示长时间的消息
     *
     * @param context 当前的上下文
     * @param text    需要显示的文本的内容
     */
    public static final void longToast(Context context, String text)
    {
        createToast(context,text,Toast.LENGTH_LONG).show();
    }

    /**
     * 显示长时间的消息
     *
     * @param context 当前的上下文
     * @param resId    需要显示的文本的资源ID
     */
    public static final void longToast(Context context, int resId)
    {
        createToast(context,resId,Toast.LENGTH_LONG).show();
    }

    /**
     * Centering is applied here so every public variant shares the same placement.
     */
    private static Toast createToast(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /**
     * Same as the text variant but resolves a string resource id.
     */
    private static Toast createToast(Context context, int resId, int duration) {
        Toast toast = Toast.makeText(context, resId, duration);
        toast.setGravity(Gravity.CENTER,0,0);
        return toast;
    }
}
