/*
 * Combines an image, a text label, a centre image and a ProgressCircleView in one FrameLayout
 * inflated from a layout. Both constructors call init, which binds the lateinit child fields. The
 * isShowProgress setter and setProgress read those fields, so they work only after init has run.
 */
package cc.evdedor.c2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cc.evdedor.c1.R

class ProgressImageView : FrameLayout {
    /**
     * Lazy, so the lookup runs on first access rather than during init.
     */
    val mTvMark by lazy { findViewById<TextView>(R.id.tv_mark) }
    lateinit var imageView: ImageView
    lateinit var textView: TextView
    lateinit var centerImageView: ImageView
    lateinit var circleView: ProgressCircleView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * The initial true is stored without running the setter, so child visibilities stay as the
     * layout defines them until the first assignment.
     */
    var isShowProgress = true
        set(value) {
            field = value
            textView.visibility = if (value) View.VISIBLE else View.GONE
            circleView.visibility = if (value) View.VISIBLE else View.GONE
            centerImageView.visibility = if (!value) View.GONE else View.VISIBLE
        }

    /**
     * Forwards the value; ProgressCircleView clamps it to 0..100 and redraws.
     */
    fun setProgress(value: Double) {
        circleView.progress = value
    }


    fun init(context: Context) {
        // Inflating with this as root returns this FrameLayout, so the lookups below search its
        // newly added children.
        val view = LayoutInflater.from(context).inflate(R.layout.c2_layout_progress_imageview, this)
        imageView = view.findViewById<ImageView>(R.id.image_view)
        textView = view.findViewById<TextView>(com.drasatix.R.id.text)
        centerImageView = view.findViewById<ImageView>(R.id.center_image_view)
        circleView = view.findViewById<ProgressCircleView>(cc.evdedor.c1.youtu.R.id.circle_view)
    }
}
