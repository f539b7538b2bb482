/*
 * Decoration that draws a square outline centred in the decoration area, cut down from that area
 * when it is not already square; isCovered reports false.
 */
package cc.evdedor.c1.widget.wrapper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SquareWrapper implements VerifyCodeWrapper {

    @Override
    public void drawWrapper(Canvas canvas, Paint codePaint, RectF codeSrcRect, RectF codeDstRect) {
        // The longer side is trimmed equally at both ends. A 40x30 area loses 5 on the left and 5
        // on the right, leaving 30x30. An area whose sides are already equal is drawn unchanged.
        if (codeSrcRect.width() > codeSrcRect.height()) {
            codeSrcRect = new RectF(codeSrcRect.left + (codeSrcRect.width() - codeSrcRect.height()) / 2, codeSrcRect.top,
                    codeSrcRect.right - (codeSrcRect.width() - codeSrcRect.height()) / 2, codeSrcRect.bottom);
        } else if (codeSrcRect.width() < codeSrcRect.height()) {
            codeSrcRect = new RectF(codeSrcRect.left, codeSrcRect.top + (codeSrcRect.height() - codeSrcRect.width()) / 2,
                    codeSrcRect.right, codeSrcRect.bottom - (codeSrcRect.height() - codeSrcRect.width()) / 2);
        }

        canvas.drawRect(codeSrcRect, codePaint);
    }

    @Override
    public boolean isCovered() {
        return false;
    }
}
