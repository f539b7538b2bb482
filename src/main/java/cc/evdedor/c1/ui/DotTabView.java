/*
 * Tab view whose layout adds a dot image to the base TabView; init runs the base setup first, then
 * finds the dot in rootView, and setDotVisibility toggles it.
 */
package cc.evdedor.c1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.evdedor.base.widget.TabView;
import cc.evdedor.c1.R;

public class DotTabView extends TabView {
    protected ImageView ivDot;

    public DotTabView(Context context) {
        super(context);
    }

    public DotTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_dot_tab;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        ivDot = (ImageView) rootView.findViewById(R.id.ivDot);//圆点
    }

    public void setDotVisibility(boolean show) {
        // GONE rather than INVISIBLE, so a hidden dot takes no space in the layout.
        ivDot.setVisibility(show ? VISIBLE : GONE);
    }
}
