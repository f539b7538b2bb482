/*
 * Decoration that draws a circle in a character's decoration area; isCovered reports false.
 */
package cc.evdedor.c1.widget.wrapper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleWrapper implements VerifyCodeWrapper {

    @Override
    public void drawWrapper(Canvas canvas, Paint codePaint, RectF codeSrcRect, RectF codeDstRect) {
        // The radius is half the shorter side, so a 40x30 area gives radius 15 and the circle is
        // centred in the area and fits inside it.
        float raidus = Math.min(codeSrcRect.width(), codeSrcRect.height()) / 2f;
        canvas.drawCircle(codeSrcRect.left + codeSrcRect.width() / 2, codeSrcRect.top + codeSrcRect.height() / 2, raidus, codePaint);
    }

    @Override
    public boolean isCovered() {
        return false;
    }
}
