/*
 * Draws a circular 24-hour dial that shows a time range as a shaded pie sector between two pointer
 * handles, and lets the user drag either handle. The range is kept in two canvas-space angles,
 * _startAngle and _endAngle, in degrees clockwise from 3 o'clock. The public angle and minute
 * properties convert to and from clock space, where 0 is at the top and 360 degrees equals 1440
 * minutes. onDraw reads those angles to paint the dial, onTouchEvent rewrites them while dragging
 * and reports minutes to timeChangedListener, and dispatchTouchEvent decides whether the parent
 * may take the gesture.
 */
package cc.evdedor.c1.device.settings

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import cc.evdedor.base.util.DisplayUtil
import cc.evdedor.c1.R

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class TimeSelectView : View {
    /**
     * Canvas-space angles in degrees (0 at 3 o'clock, clockwise), as drawArc expects and as the
     * touch math produces; onDraw and onTouchEvent use only these.
     */
    private var _endAngle = 0f
    private var _startAngle = 0f

    /**
     * Set on ACTION_DOWN when the touch lands within 15 degrees of a handle; it gates dragging
     * and, in dispatchTouchEvent, whether the parent may intercept.
     */
    private var canMove = false
    /**
     * Handle tip coordinates in pixels, recomputed on every onDraw.
     */
    private var endX = 0f
    private var endY = 0f
    /**
     * Which handle the current drag moves: true for the start handle, false for the end handle.
     */
    private var isStartLine = false
    private var startX = 0f
    private var startY = 0f
    var timeChangedListener: TimeChangedListener? = null
    /**
     * Drawing bounds: a 265dp square until onSizeChanged replaces it with the measured size inset
     * by margin.
     */
    private var area: RectF?

    private var paint: Paint?
    private var lineLength = 0f
    private var shortLength = 0f
    val path = Path()

    /**
     * Offset added to clock angles to get canvas angles; -90 puts clock angle 0 (midnight) at the
     * top of the dial.
     */
    var rotationAngle = -90f

    val margin: Float
    /**
     * Vertical gradient built from the constructor's 265dp area height; onSizeChanged resizes area
     * but does not rebuild it.
     */
    val shader: LinearGradient
    private val dayImg: Bitmap
    private val nightImg: Bitmap
    /**
     * Destination rectangles for the two icons, reused and refilled on every draw.
     */
    var dayDst = Rect()
    var nightDst = Rect()
    private val shaderPaint = Paint()
    private val TAG = "TimeSelectView"

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        area = RectF(
            0f,
            0f,
            DisplayUtil.dip2px(context, 265f).toFloat(),
            DisplayUtil.dip2px(context, 265f).toFloat()
        )
        paint = Paint()
        lineLength = DisplayUtil.dip2px(context, 12f).toFloat()
        shortLength = DisplayUtil.dip2px(context, 7f).toFloat()
        margin = DisplayUtil.dip2px(context, 10f).toFloat()
        shader = LinearGradient(
            0f, 0f, 0f, area!!.height(),
            intArrayOf(-0xcc6201, -0xfbfb24, -0xe5b213),
            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
        )
        dayImg = BitmapFactory.decodeResource(resources, R.drawable.icon_day)
        nightImg = BitmapFactory.decodeResource(resources, R.drawable.icon_night)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Left and top sit one margin in, right and bottom two margins in; with w = 300 and margin
        // = 10, area spans 10 to 280 with its center at 145.
        area!!.top = margin
        area!!.left = margin
        area!!.right = w - margin * 2
        area!!.bottom = h - margin * 2
        invalidate()
    }

    /**
     * Clockwise span from the start handle to the end handle, wrapped into 0..360; start 300 and
     * end 30 give -270 + 360 = 90.
     */
    private val _sweepAngle: Float
        get() = if (_endAngle - _startAngle < 0) _endAngle - _startAngle + 360f else _endAngle - _startAngle

    /**
     * Clock angle of the start handle. The getter derives it from _startAngle: _startAngle 0 gives
     * (0 + 90) % 360 = 90. The setter maps back: 0 gives 0 - 90 < 0, so _startAngle becomes 270.
     */
    var startAngle: Float = 0f
        get() = (_startAngle - rotationAngle) % 360
        set(value) {
            var angle = value
            if (angle < 0) {
                angle += 360
            }
            field = angle
            _startAngle =
                if (field + rotationAngle < 0) value + rotationAngle + 360 else value + rotationAngle
        }

    /**
     * Same mapping as startAngle, for the end handle; the setter writes the backing field, but the
     * getter reads only _endAngle.
     */
    var endAngle: Float = 90f
        get() = (_endAngle - rotationAngle) % 360
        set(value) {
            var angle = value
            if (angle < 0) {
                angle += 360
            }
            field = angle
            _endAngle =
                if (field + rotationAngle < 0) value + rotationAngle + 360 else value + rotationAngle
        }

    /**
     * Start time in minutes of the day, at 1440 minutes per 360 degrees. The setter clamps to
     * 0..1440 and redraws; 360 minutes gives clock angle 90, which is canvas angle 0 (3 o'clock).
     */
    var startMinutes: Int = 0
        get() = (startAngle / 360 * 1440).toInt()
        set(minutes) {
            var minutes = minutes
            if (minutes < 0) {
                minutes = 0
            } else if (minutes > 1440) {
                minutes = 1440
            }
            field = minutes
            startAngle = minutes / 1440f * 360
            invalidate()
        }

    /**
     * Same conversion as startMinutes for the end handle; onTouchEvent passes these getter values
     * to the listener.
     */
    var endMinutes: Int = 0
        get() = (endAngle / 360 * 1440).toInt()
        set(minutes) {
            var minutes = minutes
            if (minutes < 0) {
                minutes = 0
            } else if (minutes > 1440) {
                minutes = 1440
            }
            field = minutes
            endAngle = minutes / 1440f * 360
            invalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val radius = area!!.width() / 2
        val circleW = DisplayUtil.dip2px(context, 29f).toFloat()
        paint!!.isAntiAlias = true
        shaderPaint.strokeCap = Paint.Cap.ROUND
        // A round-capped point whose stroke width equals area's width draws a filled white disk
        // with a soft shadow as the dial background.
        shaderPaint.setShadowLayer(circleW / 2, 1f, 1f, 0x13000000)
        shaderPaint.color = Color.WHITE
        val cx = area!!.centerX()
        val cy = area!!.centerY()
        shaderPaint.strokeWidth = area!!.width()
        canvas?.drawPoint(cx, cy, shaderPaint)
        paint!!.isAntiAlias = true
        paint!!.color = Color.BLACK
        paint!!.shader = shader
        paint!!.strokeWidth = 0f
        paint!!.alpha = 200
        // Pie slice from the start handle clockwise to the end handle, filled with the gradient at
        // partial alpha.
        canvas?.drawArc(area!!, _startAngle, _sweepAngle, true, paint!!)
        paint!!.shader = null
        paint!!.alpha = 255
        paint!!.strokeWidth = DisplayUtil.dip2px(context, 1f).toFloat()
        // 96 ticks, one per 15 minutes; every 8th tick gets an hour label
        for (i in 1..96) {
            // Every fourth tick marks a whole hour and gets the longer length.
            val lineLength =
                if (i % 4 == 0) lineLength else shortLength
            val color = if (i % 8 == 0) -0xb77214 else -0x4e360f
            // Ticks run clockwise from the top. For i = 24 the angle is -270 degrees, so sin = 1
            // and cos = 0 put the tick at 3 o'clock; for i = 96, cos = -1 puts it at the top.
            val angle = (-i * 3.75 - 180) / 180 * Math.PI
            val x = sin(angle)
            val y = cos(angle)
            paint!!.color = color
            paint!!.strokeCap = Paint.Cap.SQUARE
            canvas?.drawLine(
                (cx + x * radius).toFloat(),
                (cy + y * radius).toFloat(),
                (cx + x * (radius - lineLength)).toFloat(),
                (cy + y * (radius - lineLength)).toFloat(),
                paint!!
            )
            if (i % 8 == 0) {
                paint!!.color = -0xcf7603
                paint!!.typeface = Typeface.MONOSPACE
                paint!!.textSize = DisplayUtil.sp2px(context, 15f).toFloat()
                paint!!.textAlign = Paint.Align.CENTER
                // The label sits three long-tick lengths inside the rim and 20 pixels lower, drawn
                // on a 40-pixel horizontal path around that point; i / 8 * 2 yields 2, 4, and so
                // on up to 24.
                val x1 = (cx + x * (radius - 3 * lineLength)).toFloat()
                val y1 = (cy + y * (radius - 3 * lineLength)).toFloat() + 20
                path.reset()
                path.moveTo(x1 - 20, y1)
                path.lineTo(x1 + 20, y1)
                val str = String.format("%d", i / 8 * 2)
                canvas?.drawTextOnPath(str, path, 0f, 0f, paint!!)
            }
        }
        paint!!.color = 0xff69C4f3.toInt()
        paint!!.strokeWidth = DisplayUtil.dip2px(context, 4f).toFloat()
        paint!!.strokeCap = Paint.Cap.ROUND
        // Middle of the selected sector in radians. The night icon goes in that direction and the
        // day icon in the opposite one, each radius / 2 - icon width / 2 from the center.
        val center = (_startAngle + _sweepAngle / 2) / 180.0 * Math.PI
        val imgOffset = radius / 2 + dayImg.width / 2
        dayDst.left = (cx + cos(center + Math.PI) * (radius - imgOffset)).toInt() - dayImg.width / 2
        dayDst.top = (cy + sin(center + Math.PI) * (radius - imgOffset)).toInt() - dayImg.height / 2
        dayDst.right =
            (cx + cos(center + Math.PI) * (radius - imgOffset)).toInt() + dayImg.width / 2
        dayDst.bottom =
            (cy + sin(center + Math.PI) * (radius - imgOffset)).toInt() + dayImg.height / 2
        nightDst.left =
            (cx + cos(center) * (radius - imgOffset)).toInt() - nightImg.width / 2
        nightDst.top = (cy + sin(center) * (radius - imgOffset)).toInt() - nightImg.height / 2
        nightDst.right =
            (cx + cos(center) * (radius - imgOffset)).toInt() + nightImg.width / 2
        nightDst.bottom =
            (cy + sin(center) * (radius - imgOffset)).toInt() + nightImg.height / 2
        canvas?.drawBitmap(dayImg, null, dayDst, paint!!)
        canvas?.drawBitmap(nightImg, null, nightDst, paint!!)
        val angleDelay = DisplayUtil.dip2px(context, 2f)
        val _startX = cos(_startAngle / 180.0 * PI)
        val _startY = sin(_startAngle / 180.0 * PI)
        // Handle tips stop 2dp short of the rim.
        startX = (cx + (radius - angleDelay) * _startX).toFloat()
        startY = (cy + (radius - angleDelay) * _startY).toFloat()
        endX = (cx + (radius - angleDelay) * cos(_endAngle / 180.0 * PI)).toFloat()
        endY = (cy + (radius - angleDelay) * sin(_endAngle / 180.0 * PI)).toFloat()
        //画开始角度指针
        canvas?.drawLine(cx, cy, startX, startY, paint!!)


        //画结束角度指针
        paint!!.color = -0xcc6201
        canvas?.drawLine(cx, cy, endX, endY, paint!!)
        // The smaller disk drawn last covers the point where both handles meet at the center.
        shaderPaint.strokeWidth = circleW
        canvas?.drawPoint(cx, cy, shaderPaint)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null)
            return super.onTouchEvent(event)
        var angle = 0f
        val x = event.x
        val y = event.y
        val _x = x - area!!.centerX()
        val _y = y - area!!.centerY()
        // touch angle in degrees, normalized to 0..360
        angle =
            (atan2(_y.toDouble(), _x.toDouble()).toFloat() / PI * 180).toFloat()
        // A touch straight above the center gives atan2 = -90, stored as 270, the canvas angle of
        // the top.
        angle = if (angle < 0) angle % 360 + 360 else angle
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Picks the handle whose canvas angle is nearer by plain degree difference, and
                // allows a drag only within 15 degrees of it.
                isStartLine =
                    abs(angle - _startAngle) < abs(angle - _endAngle)
                canMove =
                    min(abs(angle - _startAngle), abs(angle - _endAngle)) < 15
            }

            MotionEvent.ACTION_MOVE -> {
                if (!canMove) return true
                if (isStartLine) {
                    // The canvas angle is stored directly, bypassing the clock-space setters; the
                    // listener then gets minutes through the getters.
                    _startAngle = angle
                } else {
                    _endAngle = angle
                }
                timeChangedListener?.onChanged(startMinutes, endMinutes)
                invalidate()
            }

            else -> {
                // Up, cancel and any other action end the drag.
                canMove = false
            }
        }
        // Returning true for every action, including a DOWN that is not near a handle, keeps the
        // rest of the gesture coming to this view.
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_MOVE -> {
                    if (!canMove) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                MotionEvent.ACTION_UP -> {}
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Receives the start and end times as minutes of the day, 0 to 1440.
     */
    interface TimeChangedListener {
        fun onChanged(startTime: Int, endTime: Int)
    }
}
