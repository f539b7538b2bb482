package cc.evdedor.c1.deviceNew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal ruler from minValue to maxValue with one mark per perValue, every tenth mark long
 * and labelled; the selected value stands under the red line in the middle.
 */
public class RulerView extends View {

    /**
     * Gap between two marks, in px.
     */
    private static final int LINE_SPACE = 20;

    private float selectorValue;
    private float minValue;
    private float maxValue;
    /**
     * Defaults to 1, so a ruler drawn before setValue shows a single mark labelled 0.
     */
    private float perValue = 1;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(28);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectorPaint.setColor(Color.RED);
        selectorPaint.setStrokeWidth(4);
    }

    /**
     * @param selectorValue the value under the middle line
     * @param minValue      the first mark
     * @param maxValue      the last mark
     * @param perValue      the value between two marks
     */
    public void setValue(float selectorValue, float minValue, float maxValue, float perValue) {
        this.selectorValue = selectorValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.perValue = perValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for a non-positive step or a reversed range, where the division or the
        // mark count below would not make sense.
        if (perValue <= 0 || maxValue < minValue) return;
        float centerX = getWidth() / 2f;
        int height = getHeight();
        // A partial last step is dropped. For example, 0 to 25 by 10 gives count 2 and marks at 0,
        // 10 and 20.
        int count = (int) ((maxValue - minValue) / perValue);
        for (int i = 0; i <= count; i++) {
            // The offset in steps from the selected value, times LINE_SPACE. Value 12 with
            // selector 10 and step 1 lands 40 px right of centre.
            float x = centerX + (minValue + i * perValue - selectorValue) / perValue * LINE_SPACE;
            // Marks outside the view are skipped but still counted, so every tenth mark from
            // minValue stays long.
            if (x < 0 || x > getWidth()) continue;
            boolean longLine = i % 10 == 0;
            canvas.drawLine(x, 0, x, height / (longLine ? 2f : 4f), linePaint);
            if (longLine) {
                // Labels are truncated to int, so a fractional mark such as 0.5 shows as 0.
                canvas.drawText(String.valueOf((int) (minValue + i * perValue)), x, height * 3 / 4f, textPaint);
            }
        }
        canvas.drawLine(centerX, 0, centerX, height / 2f, selectorPaint);
    }
}
