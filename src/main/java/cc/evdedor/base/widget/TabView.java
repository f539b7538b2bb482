/*
 * Compound view for one entry in a bottom menu bar, made of an icon and a label from the layout
 * named by getLayoutId. init(Context) inflates that layout and finds both children, and subclasses
 * may override getLayoutId to supply another layout that holds the same ids. init(Context,
 * AttributeSet) then applies icon size, text size, color, text, image and enabled state from XML.
 * setEnabled is overridden so that enabling or disabling the tab updates both children too.
 */
package cc.evdedor.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evdedor.base.R;

/**
 * 底部菜单栏，每一个入口View
 */

public class TabView extends RelativeLayout {
    protected ImageView iv;
    public  TextView tv;
    protected  View rootView;

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context) {
        // inflate with a non-null root attaches the layout and returns that root, so rootView is
        // this TabView itself.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        iv = (ImageView) rootView.findViewById(R.id.iv);
        tv = (TextView) rootView.findViewById(R.id.tv);
    }

    /**
     * Called from the constructor through init, so an override runs before the subclass's own
     * fields are initialized and must not rely on them.
     */
    protected int getLayoutId() {
        return R.layout.view_tab;
    }

    private void init(Context context, AttributeSet attrs) {
        init(context);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabView);

            // Missing sizes fall back to the library's dimen resources, and the casts truncate
            // fractional pixels.
            int ivHeight = (int) typedArray.getDimension(R.styleable.TabView_ivHeight,
                    getResources().getDimension(R.dimen.tabView_iv_height));
            int ivWidth = (int) typedArray.getDimension(R.styleable.TabView_ivWidth,
                    getResources().getDimension(R.dimen.tabView_iv_width));
            int tvSize = (int) typedArray.getDimension(R.styleable.TabView_tvSize,
                    getResources().getDimension(R.dimen.tabView_tv_size));
            int tvColor = typedArray.getColor(R.styleable.TabView_tvColor,
                    getResources().getColor(R.color.tabView_tv_color));
            // The same attribute is read again as a ColorStateList; when present it takes
            // precedence over the single color, so state-dependent colors follow setEnabled.
            ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.TabView_tvColor);
            boolean enable = typedArray.getBoolean(R.styleable.TabView_enable, true);
            CharSequence tvText = typedArray.getText(R.styleable.TabView_text);
            // Resolves to 0 when no src is given, and setImageResource(0) then leaves the icon
            // without an image.
            int imageSrc = typedArray.getResourceId(R.styleable.TabView_src, 0);
            typedArray.recycle();

            //设置宽高
            iv.getLayoutParams().height = ivHeight;
            iv.getLayoutParams().width = ivWidth;
            //设置文本尺寸
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
            if (colorStateList != null) {
                tv.setTextColor(colorStateList);
            } else {
                tv.setTextColor(tvColor);   //设置文本的颜色
            }
            tv.setText(tvText);
            iv.setImageResource(imageSrc);
            // Goes through the override below, so the children's enabled states follow the tab.
            setEnabled(enable);
            iv.setEnabled(enable);
            tv.setEnabled(enable);
        }
    }

    public void setResource(int imageResId, int textResId, int textColorResId) {
        // -1 keeps the current icon, while the text and color are always replaced; textColorResId
        // must be a color resource id, not a color value.
        if(imageResId != -1) {
            iv.setImageResource(imageResId);
        }
        tv.setText(textResId);

        // Resolves a single color, so any ColorStateList from XML is replaced and colors that
        // depend on enabled state no longer apply.
        int color = getContext().getResources().getColor(textColorResId);
        tv.setTextColor(color);
    }

    public CharSequence getText() {
        return tv.getText();
    }


    public void setText(int resid) {
        tv.setText(resid);
    }

    public void setImageResource(int resid) {
        iv.setImageResource(resid);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs first to set the container's own state, then both children are kept in step
        // so their drawable and color selectors reflect it.
        super.setEnabled(enabled);

        iv.setEnabled(enabled);
        tv.setEnabled(enabled);
    }
}
