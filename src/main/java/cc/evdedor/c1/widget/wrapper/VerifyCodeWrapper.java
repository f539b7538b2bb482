/*
 * Contract for a decoration drawn for one code character, given the decoration area and the
 * character's actual area, plus a flag that each implementation reports.
 */
package cc.evdedor.c1.widget.wrapper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface VerifyCodeWrapper {

    /**
     * @param codeSrcRect 装饰区域
     * @param codeDstRect 字符实际区域
     */
    void drawWrapper(Canvas canvas, Paint codePaint, RectF codeSrcRect, RectF codeDstRect);

    boolean isCovered();
}
