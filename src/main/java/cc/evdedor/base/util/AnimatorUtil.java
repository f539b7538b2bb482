package cc.evdedor.base.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.View;

public class AnimatorUtil {

    /**
     * 创建动画.
     *
     * @param context   上下文
     * @param target    动画作用的视图
     * @param animResId 动画资源id
     * @return 动画
     */
    public static Animator createAnimator(Context context, View target, int animResId) {
        // The returned animator is not started; the caller must call start().
        Animator animator = AnimatorInflater.loadAnimator(context, animResId);
        animator.setTarget(target);

        return animator;
    }
}
