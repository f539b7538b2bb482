/*
 * Draws a ring chart as a grey-free background ring overlaid with one arc per entry. Each arc's
 * length is proportional to its weight out of a given total. setData stores the entries plus a
 * remainder entry and schedules a redraw. onDraw paints arcs counterclockwise from the top, each
 * with a rotated sweep gradient.
 */
package cc.evdedor.c1.device.settings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.Log
import android.view.View
import cc.evdedor.base.util.DisplayUtil
import kotlin.math.PI
import kotlin.math.asin

class RingChart(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var paint: Paint = Paint()

    /**
     * A 265 dp box used until onSizeChanged gives the real bounds.
     */
    private var area: RectF = RectF(0f, 0f, DisplayUtil.dip2px(context, 265f).toFloat(),
            DisplayUtil.dip2px(context, 265f).toFloat())

    private var entries: MutableList<Entry> = ArrayList()

    private var totalWeight: Long = 0

    private val startAngle: Float = -90f

    var backColor: Int = 0

    private val strokeWidth = DisplayUtil.dip2px(context, 55f).toFloat()

    init {
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true
    }

    fun setData(entries: List<Entry>, totalSize: Long) {
        totalWeight = totalSize
        // Remainder is totalSize minus all weights, floored at 0; total 100 with weights 30 and 50
        // gives 20, and weights 70 and 50 give 0.
        val reduce = entries.fold(totalWeight) { acc: Long, s: Entry ->
            acc - s.weight
        }.coerceAtLeast(0)
        this.entries.clear()
        this.entries.addAll(entries)
        this.entries.add(Entry(0, 0, reduce))

        postInvalidate()
    }



    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insets by half the stroke so the thick stroke stays inside the view.
        area.top = strokeWidth / 2
        area.left = strokeWidth / 2
        area.right = w - strokeWidth / 2
        area.bottom = h - strokeWidth / 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var angle = startAngle

        paint.color = backColor
        paint.shader = null
        canvas.drawArc(area, angle, 360f, false, paint)

        // Reversed, so the appended remainder is drawn first, starting at the top.
        entries.asReversed()
                .forEach { entry ->
            paint.color = entry.colorStart

            // A negative sweep runs counterclockwise; weight 25 of 100 gives −90, from −90° to
            // −180°.
            val sweep = 360 * (-entry.weight.toFloat() / totalWeight.toFloat())
            val end = angle + sweep

            val positionStart = 0f
            // Gradient stops as fractions of a full turn measured from the start angle; for the
            // example above, 0.75 is clamped to 0.625 and 1.0 to 0.875.
            val positionMidStart = (end + 360 - startAngle) / 360
            val positionMidEnd = (angle + 360 - startAngle) / 360

            val positionEnd = 1f

            val position = floatArrayOf(positionStart,
                    if (positionMidStart < 0.125) 0.125f else if (positionMidStart > 0.625) 0.625f else positionMidStart,
                    if (positionMidEnd < 0.375) 0.375f else if (positionMidEnd > 0.875) 0.875f else positionMidEnd,
                    positionEnd)

            //print
            var i1 = ""
            for (i in 0 until position.size) {
                i1 += " " + position[i]
            }

            val matrix = Matrix()
            // asin(x)/PI*360 is 2·asin(sw/2r) in degrees, the angle a chord as long as the stroke
            // width subtends at the centre.
            matrix.setRotate(startAngle - (asin(paint.strokeWidth / (area.width() / 2) / 2.0) / PI * 360).toFloat(), area.width() / 2, area.width() / 2)
            val sweepGradient = SweepGradient(area.width() / 2 + area.left, area.width() / 2 + area.top, intArrayOf(entry.colorStart,
                    entry.colorStart,
                    entry.colorEnd,
                    entry.colorEnd),
                    position)
            sweepGradient.setLocalMatrix(matrix)
            paint.shader = sweepGradient

            canvas.drawArc(area, angle, sweep, false, paint)

            Log.i("RingChart", "position $i1 \n$angle  -> $sweep")

            // The next arc starts where this one ended.
            angle = end

        }
    }
}
