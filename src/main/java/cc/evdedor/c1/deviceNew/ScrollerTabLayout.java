/*
 * A horizontally scrolling view that builds one horizontal LinearLayout row inside itself when it
 * is constructed. The row wraps its width and fills the height, so items added to it can scroll
 * sideways. Every constructor calls init, so the row exists whichever constructor the layout
 * inflater uses.
 */
package cc.evdedor.c1.deviceNew;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cc.evdedor.base.util.Logger;

public class ScrollerTabLayout extends HorizontalScrollView {

    private static final String TAG = "ScrollerTabLayout";
    /**
     * The scroll view's only direct child, since HorizontalScrollView accepts just one; content
     * belongs inside this row.
     */
    private LinearLayout mContainer;

    public ScrollerTabLayout(Context context) {
        super(context);
        init(context);
    }

    public ScrollerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScrollerTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the viewport, which is what gives the
        // scroll view a range to scroll.
        ViewGroup.LayoutParams containParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mContainer,containParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildCount counts the scroll view's direct children, which is 1 after init, not the
        // items inside the row.
        Logger.i(TAG,"onDraw-childCount : "+getChildCount());
    }
}
