/*
 * Draws a trim selector: two drag-bar bitmaps with thin frame strips along the top and bottom
 * between them. Layout values are computed once, on the first onDraw, from the view size and the
 * bitmap size, and then the initialized callback receives the usable length. While a finger is
 * down or moving near a bar, that bar follows it, kept inside the view and away from the other
 * bar. Each such move reports the inner edges and the total length to the drag callback and asks
 * for a redraw.
 */
package cc.evdedor.c1.videoTrim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;

public class VideoTrimView extends View{
    private static final String TAG = "VideoTrimView";

    private Paint framePaint;
    private Paint playLinePaint;
    private OnDragCallback onDragCallback;
    private OnInitializedCallback onInitializedCallback;

    private Bitmap leftDragBarBitmap;
    private Bitmap rightDragBarBitmap;

    private int dragBarBitmapWidth;
    private int dragBarBitmapHeight;
    /**
     * Extra pixels on each side of a bar's bitmap that still count as touching that bar.
     */
    private int dragBarTouchRange = 30;
    private int topAndBottomFrameHeight = 10;

    private float xLeftDragBitmapPosition;
    private float xRightDragBitmapPosition;

    private int viewWidth;
    private int viewHeight;

    /**
     * Vertical offset that centres the bitmaps, and so the frame strips, in the view's height.
     */
    private float contentTopAndBottomPadding;

    /**
     * Set on the first draw only, so the view size is read once and later size changes are not
     * picked up.
     */
    private boolean paramsInitialized = false;

    public VideoTrimView(Context context) {
        super(context);
        init(context);
    }

    public VideoTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoTrimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VideoTrimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        paintInit(context);
        bitmapInit(context);
    }

    private void paintInit(Context context) {
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setColor(ContextCompat.getColor(context,R.color.frame_bar_color));
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setStrokeWidth(2);

        playLinePaint = new Paint();
        playLinePaint.setAntiAlias(true);
        playLinePaint.setColor(ContextCompat.getColor(context,R.color.video_clip_progress_color));
        playLinePaint.setStyle(Paint.Style.FILL);
        playLinePaint.setStrokeWidth(2);
    }

    private void bitmapInit(Context context) {
        leftDragBarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_clip_framebar_left);

        rightDragBarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_clip_framebar_right);

        // All layout math uses the right bitmap's size for both bars.
        dragBarBitmapWidth = rightDragBarBitmap.getWidth();
        dragBarBitmapHeight = rightDragBarBitmap.getHeight();

        Logger.i(TAG,"dragBarBitmapWidth : " + dragBarBitmapWidth + ",dragBarBitmapHeight : " + dragBarBitmapHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Logger.i(TAG,"paramsInitialized : " + paramsInitialized);
        // The first draw is where this class first reads getWidth and getHeight; the callback runs
        // after paramsInit so getTotalLength uses the real width.
        if (!paramsInitialized){
            paramsInitialized = true;
            paramsInit();
            if (onInitializedCallback != null){
                onInitializedCallback.callback(getTotalLength());
            }
        }

        drawLeftDragBar(canvas);
        drawRightDragBar(canvas);

        drawTopFrame(canvas);
        drawBottomFrame(canvas);

    }

    /**
     * 绘制左侧拖动条
     * @param canvas
     */
    private void drawLeftDragBar(Canvas canvas) {
        canvas.drawBitmap(leftDragBarBitmap,xLeftDragBitmapPosition,contentTopAndBottomPadding,null);

    }

    /**
     * 绘制右侧拖动条
     * @param canvas
     */
    private void drawRightDragBar(Canvas canvas) {
        canvas.drawBitmap(rightDragBarBitmap,xRightDragBitmapPosition,contentTopAndBottomPadding,null);
    }

    /**
     * 绘制顶部边框
     * @param canvas
     */
    private void drawTopFrame(Canvas canvas) {
        // The strip runs between the inner edges: from the right side of the left bitmap to the
        // left side of the right bitmap.
        float left = xLeftDragBitmapPosition + dragBarBitmapWidth;
        float top = contentTopAndBottomPadding;
        float right = xRightDragBitmapPosition;
        float bottom =  contentTopAndBottomPadding + topAndBottomFrameHeight;

        canvas.drawRect(left,top,right,bottom,framePaint);
    }

    /**
     * 绘制底部边框
     * @param canvas
     */
    private void drawBottomFrame(Canvas canvas) {
        float left = xLeftDragBitmapPosition + dragBarBitmapWidth;
        // Puts the strip 10 px above the bitmap's bottom so that it ends flush with it; with
        // padding 20 and bitmap height 100 it spans 110 to 120.
        float top =  contentTopAndBottomPadding + dragBarBitmapHeight - 10;
        float right = xRightDragBitmapPosition;
        float bottom =  top + topAndBottomFrameHeight;

        canvas.drawRect(left,top,right,bottom,framePaint);
    }



    /**
     * 计算相关参数
     */
    private void paramsInit() {
        viewWidth = getWidth();
        viewHeight = getHeight();

        // For example, a view height of 120 and a bitmap height of 80 give 20 above and 20 below.
        contentTopAndBottomPadding = (viewHeight - dragBarBitmapHeight) / 2f;

        xLeftDragBitmapPosition = 0;
        // For example, a width of 1000 and a bitmap width of 40 place the right bar at 960, flush
        // with the right edge.
        xRightDragBitmapPosition = viewWidth - dragBarBitmapWidth;
        Logger.i(TAG,"viewWidth : " + viewWidth + ",viewHeight : " + viewHeight + ",contentTopAndBottomPadding : " + contentTopAndBottomPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xTouch = event.getX();
        float yTouch = event.getY();

        // Left is tested first, so when both regions overlap the left bar wins.
        boolean inLeftDragRegion= isInLeftDragRegion(xTouch,yTouch);
        boolean inRightDragRegion = isInRightDragRegion(xTouch,yTouch);

        Logger.i(TAG,"x : " + xTouch + ",y : " + yTouch + ",isInLeftDragRegion : " + inLeftDragRegion + ",isInRightDragRegion : " + inRightDragRegion);

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
            if (inLeftDragRegion) {
                // The bitmap's left edge jumps to the finger's x, not to an offset from where the
                // bar was grabbed.
                xLeftDragBitmapPosition = xTouch;
                if (xTouch <= 0){
                    xLeftDragBitmapPosition = 0;
                }
                // 左侧拖动范围
                if (xLeftDragBitmapPosition + dragBarBitmapWidth >= xRightDragBitmapPosition){
                    xLeftDragBitmapPosition = xRightDragBitmapPosition - dragBarBitmapWidth - 20;
                }
                sendCallback();
                postInvalidate();
                return true;
            }else if (inRightDragRegion){
                xRightDragBitmapPosition = xTouch;
                // Stops the bitmap from leaving the view on the right.
                if (xTouch >= viewWidth - dragBarBitmapWidth){
                    xRightDragBitmapPosition = viewWidth - dragBarBitmapWidth;
                }
                // 右侧拖动范围
                if (xRightDragBitmapPosition <= xLeftDragBitmapPosition + dragBarBitmapWidth){
                    xRightDragBitmapPosition = xLeftDragBitmapPosition + dragBarBitmapWidth + 20;
                }
                sendCallback();
                postInvalidate();
                return true;
            }

        }
        // Up and cancel events, and touches outside both regions, fall through to the default
        // handling.
        return super.onTouchEvent(event);
    }

    /**
     * yTouch is ignored, so the full height counts. Both bounds are exclusive: a bar at 0 with a
     * width of 40 gives -30 < x < 70.
     */
    private boolean isInLeftDragRegion(float xTouch, float yTouch) {
        if (xTouch > xLeftDragBitmapPosition - dragBarTouchRange
                && xTouch < xLeftDragBitmapPosition + dragBarBitmapWidth + dragBarTouchRange){
            return true;
        }
        return false;
    }

    private boolean isInRightDragRegion(float xTouch, float yTouch) {
        if (xTouch > xRightDragBitmapPosition - dragBarTouchRange
                && xTouch < xRightDragBitmapPosition + dragBarBitmapWidth + dragBarTouchRange){
            return true;
        }
        return false;
    }

    // 左侧拖动条的位置
    public  float getLeftDragPosition(){
        // Uses view coordinates; in the initial layout this is the bitmap width, and the right
        // position minus it equals getTotalLength.
        return xLeftDragBitmapPosition + dragBarBitmapWidth;
    }

    // 右侧拖动条的位置
    public float getRightDragPosition(){
        return xRightDragBitmapPosition ;
    }

    // 剪切的总长度
    public float getTotalLength() {
        // Before the first draw viewWidth is still 0, so this returns minus twice the bitmap
        // width.
        return viewWidth - dragBarBitmapWidth * 2;
    }

    // 回调
    private void sendCallback(){
        if (onDragCallback != null ){
            float leftPosition = getLeftDragPosition();
            float rightPosition = getRightDragPosition();
            float totalLength = getTotalLength();
            onDragCallback.callback(leftPosition,rightPosition,totalLength);
        }
    }

    public void setOnInitializedCallback(OnInitializedCallback onInitializedCallback) {
        this.onInitializedCallback = onInitializedCallback;
    }

    public void setOnDragCallback(OnDragCallback onDragCallback) {
        this.onDragCallback = onDragCallback;
    }

    /**
     * start and end are view x positions of the bars' inner edges, not fractions of totalLength.
     */
    public interface OnDragCallback{
        void callback(float start,float end,float totalLength);
    }

    public interface OnInitializedCallback{
        void callback(float totalLength);
    }

}
