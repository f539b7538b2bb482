/*
 * Extension functions on View that build a GradientDrawable with a corner radius or per-corner
 * radii, a fill, stroke or linear gradient, set it as the view's background and return it for
 * further changes. String-colour overloads fall back to 0, a fully transparent colour, when the
 * string is null or unparseable. Some convert radius and stroke width from dp with
 * DisplayUtil.dip2px; others use the radius as pixels.
 */
package cc.evdedor.c2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import cc.evdedor.base.util.DisplayUtil

//region 360圆角
fun View.set360GradientDrawable(color: Int): GradientDrawable {
    val drawable = GradientDrawable()
    // When drawing, the radius is clamped to half the shorter side, so 360 rounds the ends fully
    // on any view up to 720 px on its shorter side; a 100×40 px view gets a 20 px radius.
    drawable.cornerRadius = 360f
    drawable.setColor(color)
    this.background = drawable
    return drawable
}

fun View.set360GradientDrawableOnlyStroke(color: Int, width: Int): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.cornerRadius = 360f
    // Only the stroke width goes through dip2px; the corner radius stays a fixed 360 px.
    drawable.setStroke(DisplayUtil.dip2px(context, width.toFloat()), color)
    this.background = drawable
    return drawable
}

fun View.setGradientDrawableOnlyStroke(radiusDb: Int, color: Int, width: Int): GradientDrawable {
    val drawable = GradientDrawable()
    // Here the radius is used as raw pixels, unlike setGradientDrawableOnlyStrokes below, which
    // converts it from dp.
    drawable.cornerRadius = radiusDb.toFloat()
    drawable.setStroke(DisplayUtil.dip2px(context, width.toFloat()), color)
    this.background = drawable
    return drawable
}

fun View.setGradientDrawableOnlyStrokes(radiusDb: Int, color: Int, width: Int): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.cornerRadius = DisplayUtil.dip2px(context, radiusDb.toFloat()).toFloat()
    drawable.setStroke(DisplayUtil.dip2px(context, width.toFloat()), color)
    this.background = drawable
    return drawable
}

fun View.set360GradientDrawable(color: String?): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.cornerRadius = DisplayUtil.dip2px(context, 360f).toFloat()
    var colorInt = 0
    try {
        // A null or unparseable string leaves colorInt at 0, so the fill is transparent and the
        // exception is dropped.
        if (color != null) colorInt = Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
    }
    drawable.setColor(colorInt)
    this.background = drawable
    return drawable
}

fun View.setDrawableBackground(
    colors: IntArray,
    radius: Float
): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.cornerRadius = radius
    drawable.colors = colors
    // The colours run from the first array entry at the left edge to the last at the right.
    drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
    drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
    this.background = drawable
    return drawable
}

fun View.setDrawableBackground(
    colors: IntArray,
    radiusDp: Float,
    orientation: GradientDrawable.Orientation
): GradientDrawable {
    val drawable = GradientDrawable()
    // Applied as given in pixels, with no dp conversion.
    drawable.cornerRadius = radiusDp
    drawable.colors = colors
    drawable.orientation = orientation
    drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
    this.background = drawable
    return drawable
}

fun View.setDrawableBackground(
    colors: IntArray,
    radii: FloatArray,
    orientation: GradientDrawable.Orientation
): GradientDrawable {
    val drawable = GradientDrawable()
    // cornerRadii takes x/y pairs for the top-left, top-right, bottom-right and bottom-left
    // corners, so it needs at least eight values.
    drawable.cornerRadii = radii
    drawable.colors = colors
    drawable.orientation = orientation
    drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
    this.background = drawable
    return drawable
}
//endregion 360圆角

//region 正常圆角

fun View.setGradientDrawable(radiusDb: Int, color: Int): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.cornerRadius = DisplayUtil.dip2px(context, radiusDb.toFloat()).toFloat()
    drawable.setColor(color)
    this.background = drawable
    return drawable
}


fun View.setGradientDrawable(radiusDb: Int, color: String?): GradientDrawable {
    var ret = 0
    try {
        if (color != null) ret = Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
    }
    // Delegates to the Int overload, which converts radiusDb from dp.
    return setGradientDrawable(radiusDb, ret)
}
fun View.setGradientDrawable(color: String?, radii: FloatArray): GradientDrawable {
    var ret = 0
    try {
        if (color != null) ret = Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
    }
    // Delegates to the FloatArray overload, where the radii are not converted from dp.
    return setGradientDrawable(ret, radii)
}

fun View.setGradientDrawable(color: Int, radii: FloatArray): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    drawable.cornerRadii = radii
    this.background = drawable
    return drawable
}
//endregion 正常圆角
