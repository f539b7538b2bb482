/*
 * Image view that makes itself square by cutting its larger measured side down to the smaller one
 * after the normal measure pass.
 */
package cc.evdedor.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 控制图片宽高像素一样
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // maxSize is the smaller measured side, so 120x180 becomes 120x120; the drawable is then
        // placed inside that square according to the view's scale type.
        int maxSize = (getMeasuredWidth() <= getMeasuredHeight() ?
                getMeasuredWidth() : getMeasuredHeight());

        setMeasuredDimension(maxSize, maxSize);
    }
}
