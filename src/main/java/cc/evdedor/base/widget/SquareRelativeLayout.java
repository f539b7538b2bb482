/*
 * Relative layout that makes itself square: after the normal measure pass it cuts the larger side
 * down to the smaller one.
 */
package cc.evdedor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形的相对布局
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // maxSize is the smaller measured side, so 200x320 becomes 200x200; children keep their
        // earlier measurement and may extend past the shortened side.
        int maxSize = (getMeasuredWidth() <= getMeasuredHeight() ?
                getMeasuredWidth() : getMeasuredHeight());

        setMeasuredDimension(maxSize, maxSize);
    }
}
