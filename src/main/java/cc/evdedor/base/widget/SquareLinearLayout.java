/*
 * Linear layout that makes itself square: after the normal measure pass it cuts the larger side
 * down to the smaller one.
 */
package cc.evdedor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 正方形的线性布局
 */
public class SquareLinearLayout extends LinearLayout {

    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // maxSize is the smaller measured side, so 400x250 becomes 250x250; children are not
        // measured again and may overflow the shortened side.
        int maxSize = (getMeasuredWidth() <= getMeasuredHeight() ?
                getMeasuredWidth() : getMeasuredHeight());

        setMeasuredDimension(maxSize, maxSize);
    }
}
