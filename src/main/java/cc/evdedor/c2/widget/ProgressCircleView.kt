/*
 * Draws a clockwise progress ring as a blue arc starting at the top, with its sweep proportional
 * to progress out of 100. Setting progress clamps the value and calls invalidate, so onDraw
 * repaints with the new sweep. onSizeChanged fits the arc's oval to the view's size.
 */
package cc.evdedor.c2.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import cc.evdedor.base.util.DisplayUtil

class ProgressCircleView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val maxValue = 100.0
    var progress: Double = 0.0
        set(value) {
            println("progress-" + value)
            var value = value
            if (value > maxValue)
                value = maxValue
            else if (value < 0)
                value = 0.0
            field = value
            invalidate()
        }

    var paint = Paint()

    val strokeWidth = DisplayUtil.dip2px(context, 2f).toFloat()

    init {
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true
    }

    /**
     * This 30dp box is used only until onSizeChanged replaces it with the view's real bounds.
     */
    private var area = RectF(0f, 0f, DisplayUtil.dip2px(context, 30f).toFloat(), DisplayUtil.dip2px(context, 30f).toFloat())


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Each edge is inset by half the stroke width so the stroke, which is centred on the
        // oval's edge, is not clipped at the view's edges.
        area.top = strokeWidth / 2
        area.left = strokeWidth / 2
        area.right = w - strokeWidth / 2
        area.bottom = h - strokeWidth / 2
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint.color = 0xff339dff.toInt()
        // A start angle of -90 is 12 o'clock; progress 25 gives 25 / 100 * 360 = 90 degrees of
        // sweep.
        canvas?.drawArc(area, -90f, (progress / maxValue * 360).toFloat(), false, paint)
    }
}
