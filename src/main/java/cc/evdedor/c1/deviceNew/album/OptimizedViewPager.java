/*
 * ViewPager that catches an IllegalArgumentException thrown while it decides whether to intercept
 * a touch. It logs the message and returns false, so the event goes on to the child views instead
 * of crashing the app.
 */
package cc.evdedor.c1.deviceNew.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cc.evdedor.base.util.Logger;

public class OptimizedViewPager extends ViewPager {

    private static final String TAG = "OptimizedViewPager";

    public OptimizedViewPager(@NonNull Context context) {
        super(context);
    }

    public OptimizedViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        }catch (IllegalArgumentException e){
            Logger.e(TAG,"onInterceptTouchEvent e : "+e.getMessage());
            return false;
        }
    }

}
