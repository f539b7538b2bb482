/*
 * Decoration that draws a line along the bottom of the decoration area; isCovered reports false.
 */
package cc.evdedor.c1.widget.wrapper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class UnderLineWrapper implements VerifyCodeWrapper {

    @Override
    public void drawWrapper(Canvas canvas, Paint codePaint, RectF codeSrcRect, RectF codeDstRect) {
        // With a character from x 100 to 120 (width 20), the line runs from 90 to 130.
        canvas.drawLine(codeDstRect.left - codeDstRect.width() / 2, codeSrcRect.bottom, codeDstRect.right + codeDstRect.width() / 2, codeSrcRect.bottom, codePaint);
    }

    @Override
    public boolean isCovered() {
        return false;
    }
}
