/*
 * Compound view that inflates a layout holding a determinate progress bar, an indeterminate
 * loading bar and a status text, and switches among three display states. init reads optional XML
 * attributes for bar size, the two progress drawables and text size, and keeps the drawables in
 * fields so the state methods can swap them later. waitingStatus shows only the loading bar.
 * progressStatus shows the bar with the loading drawable and accent-colored text, and normalStatus
 * shows the bar with the normal drawable and white text. The bar is driven through setProgress,
 * setStatusText and getMax.
 */
package cc.evdedor.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.evdedor.base.R;

/**
 * 带有等待效果的ProgressBar
 */

public class LoadingProgressBar extends FrameLayout {

    private ProgressBar progressBar;

    private ProgressBar loadingBar;

    private TextView tv_status;

    /**
     * Drawable used by progressStatus; it defaults to a library resource and is replaced when
     * progress_bar_loading_drawable is set.
     */
    private Drawable progress_loading_drawable;

    /**
     * Drawable used by normalStatus; it defaults to a library resource and is replaced when
     * progress_bar_drawable is set.
     */
    private Drawable progress_drawable;

    /**
     * Size in pixels; it starts as the inflated TextView's own size and is overridden only when
     * attributes are given.
     */
    private float progress_bar_text_size;

    public LoadingProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true makes the layout's views children of this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.loading_progress_bar, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        tv_status = (TextView) findViewById(R.id.tv_status);
        progress_loading_drawable = getResources().getDrawable(R.drawable.my_progress_loading_drawable);
        progress_drawable = getResources().getDrawable(R.drawable.my_progress_drawable);
        progress_bar_text_size = tv_status.getTextSize();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingProgressBar);

            // A missing width or height gives -1, which equals LayoutParams.MATCH_PARENT, so an
            // unset dimension makes the bar fill its parent; the cast truncates fractional pixels.
            int ProgressBarWidth = (int) typedArray.getDimension(R.styleable.LoadingProgressBar_progress_bar_width, -1);
            int ProgressBarHeight = (int) typedArray.getDimension(R.styleable.LoadingProgressBar_progress_bar_height, -1);

            Drawable drawable = typedArray.getDrawable(R.styleable.LoadingProgressBar_progress_bar_drawable);
            Drawable loading_drawable = typedArray.getDrawable(R.styleable.LoadingProgressBar_progress_bar_loading_drawable);
            // Without this attribute the size falls back to a dimen resource, not to the
            // TextView's inflated size.
            progress_bar_text_size = typedArray.getDimension(R.styleable.LoadingProgressBar_progress_bar_text_size,
                    getResources().getDimension(R.dimen.progress_bar_text_size));
            // The values have already been copied out, so the TypedArray can be recycled before
            // they are applied.
            typedArray.recycle();

            //设置宽高
            progressBar.getLayoutParams().width = ProgressBarWidth;
            progressBar.getLayoutParams().height = ProgressBarHeight;
            // A supplied drawable replaces the default and is set on the bar at once, so it shows
            // before any state method runs.
            if (drawable != null) {
                progress_drawable = drawable;
                progressBar.setProgressDrawable(drawable);
            }
            // The loading drawable is only stored here and takes effect when progressStatus is
            // called.
            if (loading_drawable != null) {
                progress_loading_drawable = loading_drawable;
            }
            // COMPLEX_UNIT_PX is used because getDimension has already converted the value to
            // pixels.
            tv_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress_bar_text_size);
        }
    }

    public void  normalStatus() {
        // GONE removes the loading bar from the layout, while the bar and the text become visible
        // again.
        loadingBar.setVisibility(GONE);
        tv_status.setTextColor(getResources().getColor(R.color.white));
        tv_status.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgressDrawable(progress_drawable);
    }

    public void waitingStatus() {
        loadingBar.setVisibility(VISIBLE);
        // INVISIBLE keeps the bar and the text in the layout, so the view keeps its size while
        // waiting.
        tv_status.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
    }

    public void progressStatus() {
        loadingBar.setVisibility(GONE);
        tv_status.setVisibility(VISIBLE);
        tv_status.setTextColor(getResources().getColor(R.color.first_color));
        progressBar.setVisibility(VISIBLE);
        // The same ProgressBar is reused; only its drawable and the text color tell this state
        // apart from normalStatus.
        progressBar.setProgressDrawable(progress_loading_drawable);
    }

    public void setProgress(int progress) {
        // The value is relative to getMax, and ProgressBar clamps it to the range 0 to max.
        progressBar.setProgress(progress);
    }

    public void setStatusText(String text) {
        tv_status.setText(text);
    }

    public int getMax() {
        return progressBar.getMax();
    }
}
