/*
 * Custom view for showing a download's state and progress. Every constructor runs init, which
 * builds a light grey stroke paint. setStatus and setProgress store their value and call
 * postInvalidate, which can be called off the main thread and schedules a redraw. onDraw then
 * draws the status first and the progress second, so the progress is painted over the status.
 */
package cc.evdedor.c1.deviceNew.album;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cc.evdedor.c1.R;

public class DownloadControlView extends View {

    private Paint progressPaint;
    private Context context;
    private Status downloadStatus = null;
    private double downloadProgress;

    public DownloadControlView(Context context) {
        super(context);
        init(context);
    }

    public DownloadControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownloadControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DownloadControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#FFE6E6E6"));
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStatus(canvas);
        drawProgress(canvas);
    }

    public void setStatus(Status status) {
        downloadStatus = status;
        postInvalidate();
    }

    /**
     * The float is widened into the double field as is; no range is enforced here.
     */
    public void setProgress(float progress) {
        downloadProgress = progress;
        postInvalidate();
    }

    private void drawProgress(Canvas canvas) {

    }

    private void drawStatus(Canvas canvas) {

    }


    public enum Status {
        /**
         * Each state carries the drawable shown for it: a pause icon while downloading, a start
         * icon while paused, an error icon, and a completion icon when finished.
         */
        DOWNLOADING(R.drawable.pause), PAUSE(R.drawable.start), ERROR(R.drawable.error), FINISH(R.drawable.ic_download_complete);
        private int drawableId;

        Status(int drawableId) {
            this.drawableId = drawableId;
        }

        public int getDrawableId() {
            return drawableId;
        }
    }
}
