/*
 * A custom View that draws a row of equally spaced vertical red lines. Each constructor runs init,
 * which only logs, and then paintInit, which builds the one Paint shared by every line, so the
 * paint exists before the first onDraw. onDraw draws scaleLineNum lines, each 30 px to the right
 * of the last.
 */
package cc.evdedor.c1.deviceNew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.evdedor.base.util.Logger;

public class VideoPlayScaleView extends View {

    private static final String TAG = "VideoPlayScaleView";
    /**
     * With 150 lines spaced 30 px apart, the last line sits at x = 4470, so lines beyond the
     * view's width are clipped.
     */
    private int scaleLineNum = 150;

    private Paint scaleLinePaint;

    public VideoPlayScaleView(Context context) {
        super(context);
        init(context,null);
        paintInit();
    }

    public VideoPlayScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
        paintInit();
    }

    public VideoPlayScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
        paintInit();
    }

    public VideoPlayScaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
        paintInit();
    }

    private void init(Context context, AttributeSet attrs) {
        Logger.i(TAG,"init");
    }

    private void paintInit(){
        scaleLinePaint = new Paint();
        scaleLinePaint.setAntiAlias(true);
        scaleLinePaint.setColor(Color.RED);
        scaleLinePaint.setStyle(Paint.Style.FILL);
        scaleLinePaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScaleLineNum(canvas);
    }

    private void drawScaleLineNum(Canvas canvas) {
        // A count of zero or less draws nothing.
        if (scaleLineNum < 1) return;
        for (int i=0;i<scaleLineNum;i++){
            // This writes one empty log entry per line, which is 150 entries on each draw.
            Logger.i(TAG,"");
            // Line i runs from y 0 to y 100 at x = i*30; for example, i = 3 draws at x = 90. The
            // 100 px height is fixed and does not follow the view's height.
            canvas.drawLine(i*30,0,i*30,100,scaleLinePaint);
        }
    }
}
