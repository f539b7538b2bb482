/*
 * Frame layout that makes itself square: after the normal measure pass it shrinks its larger side
 * to match the smaller one.
 */
package cc.evdedor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 正方形的帧布局
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // maxSize holds the smaller measured side, so 300x200 becomes 200x200; children keep the
        // sizes measured against the original specs and are not measured again.
        int maxSize = (getMeasuredWidth() <= getMeasuredHeight() ?
                getMeasuredWidth() : getMeasuredHeight());

        setMeasuredDimension(maxSize, maxSize);
    }
}
