package cc.evdedor.c1.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: crops the image to a centred circle and draws a ring of borderWidth px in
 * borderColor around it.
 */
public class GlideCircleBorderTransform extends BitmapTransformation {

    private static final String ID = "cc.evdedor.c1.imageLoader.GlideCircleBorderTransform";

    private final float borderWidth;
    private final int borderColor;
    private final Paint borderPaint;

    public GlideCircleBorderTransform(float borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        // Centre crop to a square: a 200x120 source gives size 120, x 40, y 0, so the circle fits
        // the shorter side.
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
        // The result is always size x size, whatever outWidth and outHeight ask for. ARGB_8888
        // keeps the alpha channel, so the corners outside the circle stay transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        // A stroke is centred on its path, so shrinking the radius by half the width keeps the
        // whole ring inside the bitmap. For example, size 120 and width 4 give radius 58, and the
        // ring covers 56 to 60.
        canvas.drawCircle(radius, radius, radius - borderWidth / 2f, borderPaint);
        return result;
    }

    /**
     * equals, hashCode and the disk cache key all depend on borderWidth and borderColor, so
     * transforms with other borders never share a cache entry.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleBorderTransform)) {
            return false;
        }
        GlideCircleBorderTransform other = (GlideCircleBorderTransform) o;
        return other.borderWidth == borderWidth && other.borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(borderWidth) * 17 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
