/*
 * Draws a circular progress ring: a full track circle with a progress arc over it, both stroked
 * 2dp wide with round caps. setProgress clamps its input to 0–100 and invalidates, and onDraw
 * turns the stored value into a clockwise sweep from the top. onSizeChanged fits the drawing
 * rectangle to the view's real size.
 */
package cc.evdedor.c1.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import cc.evdedor.base.util.DisplayUtil

class ProgressCircleView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    var paint = Paint()
    private var area: RectF

    val strokeWidth = DisplayUtil.dip2px(context, 2f).toFloat()

    init {
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true

        // Initial 30dp bounds; onSizeChanged replaces them once the view is sized.
        area = RectF(
            0f,
            0f,
            DisplayUtil.dip2px(context, 30f).toFloat(),
            DisplayUtil.dip2px(context, 30f).toFloat()
        )

    }

    private var progress = 0.0
    private val maxValue = 100.0
    fun getProgress(): Double {
        return progress
    }

    fun setProgress(progress: Double) {
        println("progress-$progress")
        // Values above 100 become 100 and negatives become 0, so 150 draws a full ring.
        when {
            progress > maxValue ->
                this.progress = maxValue
            progress < 0 ->
                this.progress = 0.0
            else ->
                this.progress = progress
        }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insetting by half the stroke keeps the whole stroke inside the view instead of clipped
        // at its edges.
        area.top = strokeWidth / 2
        area.left = strokeWidth / 2
        area.right = w.toFloat() - strokeWidth / 2
        area.bottom = h.toFloat() - strokeWidth / 2
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The track colour is drawn first, and the progress colour is set just before the arc that
        // goes over it.
        paint.color = -526345
        canvas?.drawArc(area, 0f, 360f, false, paint)

        paint.color = -13394433
        // The arc starts at -90 degrees (the top); progress 25 gives 25 / 100 * 360 = 90 degrees
        // of sweep.
        canvas?.drawArc(area, -90f, (progress / maxValue * 360).toFloat(), false, paint)
    }
}
