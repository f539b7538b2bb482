/*
 * Compound FrameLayout that inflates an image with a progress overlay made of a text, a centre
 * image and a ProgressCircleView. Both constructors inflate the layout into this view and cache
 * the four children, so they are set before any caller touches them. isShowProgress toggles the
 * three overlay views together and leaves the main image alone, and setProgress forwards to the
 * circle.
 */
package cc.evdedor.c1.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cc.evdedor.c1.R

class ProgressImageView : FrameLayout {
    var isShowProgress = true
        set(value) {
            field = value
            textView.visibility = if (value) View.VISIBLE else View.GONE
            circleView.visibility = if (value) View.VISIBLE else View.GONE
            centerImageView.visibility = if (value) View.VISIBLE else View.GONE
        }

    fun setProgress(progress: Double) {
        circleView.setProgress(progress)
    }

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

    fun init(context: Context) {
        // Passing this as root attaches the inflated children directly to the FrameLayout.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_progress_imageview, this)
        imageView = view.findViewById(R.id.image_view)
        textView = view.findViewById(R.id.text)
        centerImageView = view.findViewById(R.id.center_image_view)
        // The circle is looked up with an id from a different R class than the other three views.
        circleView = view.findViewById(cc.evdedor.c1.youtu.R.id.circle_view)
    }
}
