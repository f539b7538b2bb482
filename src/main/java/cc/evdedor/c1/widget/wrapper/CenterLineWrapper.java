/*
 * Decoration that draws a horizontal line through a character; isCovered reports true.
 */
package cc.evdedor.c1.widget.wrapper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CenterLineWrapper implements VerifyCodeWrapper {

    @Override
    public void drawWrapper(Canvas canvas, Paint codePaint, RectF codeSrcRect, RectF codeDstRect) {
        // The line spans the character width plus half of it on each side, and sits at y equal to
        // half the decoration height.
        canvas.drawLine(codeDstRect.left - codeDstRect.width() / 2, codeSrcRect.height() / 2, codeDstRect.right + codeDstRect.width() / 2, codeSrcRect.height() / 2, codePaint);
    }

    @Override
    public boolean isCovered() {
        return true;
    }
}
