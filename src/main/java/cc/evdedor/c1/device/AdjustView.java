/*
 * Draws a horizontal ruler under a car picture and lets the user drag a vertical bar along it to
 * pick a tick value in centimetres, with a camera image that follows the bar. Construction reads
 * styled attributes or resource defaults and then builds the paints. Layout numbers that need the
 * measured size and the decoded bitmaps are worked out once, on the first onDraw. After that, each
 * draw paints the car, ticks, labels, guide line, bar with its value, mirror and device, in that
 * order. A drag that starts near the bar moves xPosition, and lifting the finger snaps the bar to
 * the nearest tick and stores that tick's value, which getScaleValue returns and setScaleValue
 * replaces.
 */
package cc.evdedor.c1.device;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;

/**
 * 定义立体相机在车中的位置
 */
public class AdjustView extends View {
    private static final String TAG="AdjustView";
    private int carImageRes;//车的图片资源id
    private int carImageToScaleLineDistance;//车图片与刻度线的距离
    private int scaleLineToTextDistance;//刻度线和下方的字体的距离
    private int textToDragBarDistance;//刻度文本与拖动条的距离

    private int scaleLineOffsetRelativeCarImage;//刻度线相对carImage的偏移量

    private int scaleLineWidth;//刻度线宽度
    private int bigScaleLineHeight;//长刻度线的高度
    private int smallScaleLineHeight;//短刻度线的高度
    private int scaleLineColor;//刻度线颜色
    private int scaleShortLineColor;//短刻度线的颜色
    private int startScaleValue;//起始刻度值
    /**
     * The tick count is (endScaleValue - startScaleValue) / scaleProgress + 1 in integer math, so
     * scaleProgress must be non-zero and a range that is not a multiple of the step loses its
     * remainder; e.g. 0 to 100 by 5 gives 21 ticks.
     */
    private int scaleProgress;//两条线之间相差的值
    private int endScaleValue;//顶端刻度值
    private int textSize;//字体大小
    private int lightTextSize;//较大一些的字体
    private int textColor;//字体颜色
    private int offsetLineWidth;//拖动条线的宽度
    private int offsetLineColor;//拖动条线的颜色
    /**
     * Current value in label units. It is seeded from attributes, recomputed from xPosition on
     * every draw of the bar, and snapped to a tick when the finger lifts.
     */
    private int scaleValue;//刻度的值
    private int mirrorImageRes;//mirror的图片资源id
    private int deviceImageRes;//立体相机图片资源id
    private float deviceImageXOffsetPercentageRelativeItSelf;//绘制立体相机图片时x轴偏移相对于它本身宽度的百分比
    private float deviceImageYOffsetPercentageRelativeCarImage;//绘制立体相机图片时y轴偏移相对于车图的高度的百分比
    /**
     * Hit-test margin in pixels, added on both sides of the bar and to the bottom limit in
     * isInDragRegion.
     */
    private int dragBarTouchRange;//触摸拖动竖杆范围

    private int scaleLineOffset;//刻度线相对于View的偏移量（x轴），这个值通过scaleLineOffsetRelativeCarImage + 车图的偏移
    private int scaleLineNum;//刻度线个数(包括大刻度和小刻度)
    /**
     * Chosen so the ticks run symmetrically from scaleLineOffset to viewWidth - scaleLineOffset.
     */
    private float scaleLineInterval;//刻度线与刻度线的间隔
    /**
     * Snapshot of the view size taken in paramsInit on the first draw; every horizontal layout
     * number derives from viewWidth.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Car size used for layout. carHeight sets where the ruler begins vertically, and for a bitmap
     * wider than the view it is the height scaled to the view width.
     */
    private int carWidth,carHeight;

    private Paint scaleLinePaint;//刻度线画笔
    private Paint scaleTextPaint;//刻度文字画笔
    private Paint offsetLinePaint;//拖动条竖线画笔
    private Paint scaleValuePaint; //校正值画笔，在拖动条下方显示cm值
    /**
     * Reused on each draw and reset before use; it holds the horizontal segment that the value
     * text is drawn along.
     */
    private Path scaleValuePath;//校正值
    private Bitmap carBitmap;
    private Bitmap mirrorBitmap;
    private Bitmap deviceBitmap;
    private int deviceBitmapWidth,deviceBitmapHeight;
    /**
     * X of the drag bar in view pixels. The 200 set by the constructors is replaced in paramsInit
     * by the position derived from scaleValue.
     */
    private float xPosition;
    /**
     * True only while a gesture that began inside the drag region continues. It is a boxed
     * Boolean, and every constructor sets it to false so the unboxing in the touch handlers never
     * meets null.
     */
    private Boolean canMove;
    /**
     * Makes paramsInit run once and tells setScaleValue whether tick geometry exists yet.
     */
    private boolean paramsInitialized=false;
    /**
     * Field initializers run after the super constructor returns, so getContext() already yields
     * the constructor's context here. These margins push the ruler down by 20dp and the labels
     * down by 15dp.
     */
    int lineMarginTop= DisplayUtil.dip2px(getContext(),20f);
    private int textMarginTop=DisplayUtil.dip2px(getContext(),15f);

    public AdjustView(Context context) {
        super(context);
        scaleLineToTextDistance=40;
        textToDragBarDistance=40;
        scaleProgress=5;
        offsetLineWidth= DisplayUtil.dip2px(getContext(),1f);
        paramsInitialized=false;
        scaleValuePath = new Path();
        xPosition=200;
        canMove=false;
        init(context,null);
        // paintInit must follow init because the paints take their colours, widths and sizes from
        // the fields that init fills.
        paintInit();
    }

    public AdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleLineToTextDistance=40;
        textToDragBarDistance=40;
        scaleProgress=5;
        offsetLineWidth= DisplayUtil.dip2px(getContext(),1f);
        paramsInitialized=false;
        scaleValuePath = new Path();
        xPosition=200;
        canMove=false;
        init(context, attrs);
        paintInit();
    }

    public AdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleLineToTextDistance=40;
        textToDragBarDistance=40;
        scaleProgress=5;
        offsetLineWidth= DisplayUtil.dip2px(getContext(),1f);
        paramsInitialized=false;
        scaleValuePath = new Path();
        xPosition=200;
        canMove=false;
        init(context, attrs);
        paintInit();
    }

    public AdjustView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        scaleLineToTextDistance=40;
        textToDragBarDistance=40;
        scaleProgress=5;
        offsetLineWidth= DisplayUtil.dip2px(getContext(),1f);
        paramsInitialized=false;
        scaleValuePath = new Path();
        xPosition=200;
        canMove=false;
        init(context, attrs);
        paintInit();
    }

    /**
     * Fills every style and layout field. With an attribute set, each attribute falls back to its
     * own resource default; with none, the fields come straight from those defaults.
     */
    private void init(Context context, AttributeSet attrs){
        //初始化attribute set
        if(attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.AdjustView);
            carImageRes=typedArray.getResourceId(R.styleable.AdjustView_carImageRes,R.drawable.icon_device_position_bg_position);
            carImageToScaleLineDistance= (int) typedArray.getDimension(R.styleable.AdjustView_carImageToScaleLineDistanceInAdjustView,getResources().getDimension(R.dimen.defaultCarImageToScaleLineDistance));
            scaleLineToTextDistance= (int) typedArray.getDimension(R.styleable.AdjustView_carImageToScaleLineDistanceInAdjustView,getResources().getDimension(R.dimen.defaultScaleLineToTextDistance));
            textToDragBarDistance= (int) typedArray.getDimension(R.styleable.AdjustView_carImageToScaleLineDistanceInAdjustView,getResources().getDimension(R.dimen.defaultTextToDragBarDistance));
            scaleLineOffsetRelativeCarImage= (int) typedArray.getDimension(R.styleable.AdjustView_scaleLineOffsetRelativeCarImage,getResources().getDimension(R.dimen.defaultScaleLineOffsetRelativeCarImage));
            scaleLineWidth= (int) typedArray.getDimension(R.styleable.AdjustView_scaleLineWidth,getResources().getDimension(R.dimen.defaultScaleLineWidth));
            bigScaleLineHeight= (int) typedArray.getDimension(R.styleable.AdjustView_bigScaleLineHeight,getResources().getDimension(R.dimen.defaultBigScaleLineHeight));
            smallScaleLineHeight= (int) typedArray.getDimension(R.styleable.AdjustView_smallScaleLineHeight,getResources().getDimension(R.dimen.defaultSmallScaleLineHeight));
            scaleLineColor=typedArray.getColor(R.styleable.AdjustView_scaleLineColor,getResources().getColor(R.color.first_color));
            scaleShortLineColor=typedArray.getColor(R.styleable.AdjustView_scaleShortLineColor,getResources().getColor(R.color.third_color));
            startScaleValue=typedArray.getInt(R.styleable.AdjustView_startScaleValue,getResources().getInteger(R.integer.defaultStartScaleValue));
            scaleProgress=typedArray.getInt(R.styleable.AdjustView_scaleProgress,getResources().getInteger(R.integer.defaultScaleProgress));
            endScaleValue=typedArray.getInt(R.styleable.AdjustView_endScaleValue,getResources().getInteger(R.integer.defaultEndScaleValue));
            textSize= (int) typedArray.getDimension(R.styleable.AdjustView_scaleTextSize,getResources().getDimension(R.dimen.defaultScaleTextSize));
            lightTextSize= (int) typedArray.getDimension(R.styleable.AdjustView_scaleTextSize,getResources().getDimension(R.dimen.defaultLightTextSize));
            textColor=typedArray.getColor(R.styleable.AdjustView_scaleTextColor,getResources().getColor(R.color.scaleTextColor));
            offsetLineWidth= (int) typedArray.getDimension(R.styleable.AdjustView_offsetLineWidth,getResources().getDimension(R.dimen.defaultOffsetLineWidth));
            offsetLineColor=typedArray.getColor(R.styleable.AdjustView_offsetLineColor,getResources().getColor(R.color.offsetLineColor));
            scaleValue=typedArray.getInt(R.styleable.AdjustView_initScaleValue,getResources().getInteger(R.integer.defaultInitScaleValue));
            mirrorImageRes=typedArray.getResourceId(R.styleable.AdjustView_mirrorImageRes,R.drawable.icon_device_position_bg_mirror);
            deviceImageRes=typedArray.getResourceId(R.styleable.AdjustView_deviceImageRes,R.drawable.icon_device_position_bg_product);
            // Both device offsets fall back to 0.2 of their reference size when the attribute is
            // absent.
            deviceImageXOffsetPercentageRelativeItSelf=typedArray.getFloat(R.styleable.AdjustView_deviceImageXOffsetPercentageRelativeItSelf,0.2f);
            deviceImageYOffsetPercentageRelativeCarImage=typedArray.getFloat(R.styleable.AdjustView_deviceImageYOffsetPercentageRelativeCarImage,0.2f);
            dragBarTouchRange= (int) typedArray.getDimension(R.styleable.AdjustView_dragBarTouchRange,getResources().getDimension(R.dimen.defaultDragBarTouchRange));
            // The TypedArray has to be recycled after the last read, before the branch ends.
            typedArray.recycle();
        }else {
            carImageRes=R.drawable.icon_device_position_bg_position;
            carImageToScaleLineDistance= (int) getResources().getDimension(R.dimen.defaultCarImageToScaleLineDistance);
            scaleLineToTextDistance=(int) getResources().getDimension(R.dimen.defaultScaleLineToTextDistance);;
            textToDragBarDistance=(int) getResources().getDimension(R.dimen.defaultTextToDragBarDistance);
            scaleLineOffsetRelativeCarImage=(int) getResources().getDimension(R.dimen.defaultScaleLineOffsetRelativeCarImage);
            scaleLineWidth=(int) getResources().getDimension(R.dimen.defaultScaleLineWidth);
            bigScaleLineHeight=(int) getResources().getDimension(R.dimen.defaultBigScaleLineHeight);
            smallScaleLineHeight=(int) getResources().getDimension(R.dimen.defaultSmallScaleLineHeight);
            scaleLineColor=getResources().getColor(R.color.first_color);
            scaleShortLineColor=getResources().getColor(R.color.third_color);
            startScaleValue=getResources().getInteger(R.integer.defaultStartScaleValue);
            scaleProgress=getResources().getInteger(R.integer.defaultScaleProgress);
            endScaleValue=getResources().getInteger(R.integer.defaultEndScaleValue);
            textSize=(int) getResources().getDimension(R.dimen.defaultScaleTextSize);
            textColor=getResources().getColor(R.color.third_color);
            offsetLineWidth=(int) getResources().getDimension(R.dimen.defaultOffsetLineWidth);
            offsetLineColor=getResources().getColor(R.color.offsetLineColor);
            scaleValue=getResources().getInteger(R.integer.defaultInitScaleValue);
            mirrorImageRes=R.drawable.icon_device_position_bg_mirror;
            deviceImageRes=R.drawable.icon_device_position_bg_product;
            deviceImageXOffsetPercentageRelativeItSelf=0.2f;
            deviceImageYOffsetPercentageRelativeCarImage=0.2f;
            dragBarTouchRange=(int) getResources().getDimension(R.dimen.defaultDragBarTouchRange);
        }
    }

    private void paintInit(){
        //初始化paint
        scaleLinePaint=new Paint();
        scaleLinePaint.setAntiAlias(true);
        // This colour is only a starting value; drawScaleLine sets the colour again for each tick.
        scaleLinePaint.setColor(scaleLineColor);
        scaleLinePaint.setStyle(Paint.Style.FILL);
        scaleLinePaint.setStrokeWidth(scaleLineWidth);
        scaleTextPaint =new Paint();
        scaleTextPaint.setAntiAlias(true);
        scaleTextPaint.setColor(textColor);
        scaleTextPaint.setStyle(Paint.Style.FILL);
        scaleTextPaint.setStrokeWidth(scaleLineWidth);
        scaleTextPaint.setTextSize(textSize);

        offsetLinePaint=new Paint();
        offsetLinePaint.setAntiAlias(true);
        offsetLinePaint.setColor(offsetLineColor);
        offsetLinePaint.setStyle(Paint.Style.FILL);
        // drawDragBar later widens this same paint to 3dp, which is why drawOffsetLine resets the
        // width every frame.
        offsetLinePaint.setStrokeWidth(offsetLineWidth);
        offsetLinePaint.setTextSize(lightTextSize);
        scaleValuePaint = new Paint();
        scaleValuePaint.setAntiAlias(true);
        scaleValuePaint.setColor(getResources().getColor(R.color.first_color));
        scaleValuePaint.setStyle(Paint.Style.FILL);
        // The value label's size comes from a fixed dimen rather than from an attribute.
        float scaleTextSize =getResources().getDimension(R.dimen.defaultScaleValueTextSize);
        scaleValuePaint.setTextSize(scaleTextSize);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Deferred to the first draw because width, height and bitmap sizes are needed and the
        // view has been laid out by then. The flag is set first so paramsInit runs only once.
        if(!paramsInitialized){
            paramsInitialized=true;
            paramsInit();
        }
        // Order matters: each call paints over the earlier ones, so the mirror and device end up
        // on top of the ruler and bar. drawDragBar also updates scaleValue as a side effect.
        drawCarImage(canvas);
        drawScaleLine(canvas);
        drawScaleText(canvas);
        drawOffsetLine(canvas);
        drawDragBar(canvas);
        drawMirror(canvas);
        drawDevice(canvas);
    }

    private void paramsInit(){
        viewWidth=getWidth();
        viewHeight=getHeight();
        carBitmap= BitmapFactory.decodeResource(getResources(), carImageRes);
        int carBitmapWidth = carBitmap.getWidth();
        int carBitmapHeight = carBitmap.getHeight();
        // A bitmap no wider than the view is centred; e.g. 800 px in a 1080 px view gives an
        // offset of 140. A wider one is left-aligned and carHeight is scaled by viewWidth /
        // bitmapWidth; e.g. 2000x600 in 1080 gives 324.
        if(carBitmapWidth<=viewWidth){
            carImageOffset= (int) (((double)(viewWidth-carBitmapWidth))/2);
            carWidth=carBitmapWidth;
            carHeight=carBitmapHeight;
        }else{
            carImageOffset=0;
            carWidth=viewWidth;
            carHeight= (int) (1.0*carBitmapHeight*viewWidth/carBitmapWidth);

        }
        scaleLineOffset=carImageOffset+scaleLineOffsetRelativeCarImage;
        // With 0 to 100 by 5 there are 21 ticks. A 1080 px view with scaleLineOffset 40 gives an
        // interval of (1080 - 80) / 20 = 50, which puts the last tick at 1040, mirroring the
        // first.
        scaleLineNum = (endScaleValue-startScaleValue)/scaleProgress + 1;
        scaleLineInterval =(1.0f*viewWidth - scaleLineOffset*2)/(scaleLineNum-1);
        mirrorBitmap=BitmapFactory.decodeResource(getResources(),mirrorImageRes);
        deviceBitmap=BitmapFactory.decodeResource(getResources(), deviceImageRes);
        deviceBitmapWidth=deviceBitmap.getWidth();
        deviceBitmapHeight=deviceBitmap.getHeight();
        // Must come after the interval is known, since the bar position is built from it.
        xPosition=computeXPositionByScaleValue(scaleValue);

    }

    /**
     * The integer division runs before the multiply, so a value between ticks drops to the lower
     * tick index. With start 0, step 5, offset 40 and interval 50, value 12 gives 12 / 5 = 2 and x
     * = 140.
     */
    private float computeXPositionByScaleValue(int scaleValue){
        return scaleLineOffset+(scaleValue-startScaleValue)/scaleProgress*scaleLineInterval;
    }

    /**
     * Left edge of the car bitmap, set in paramsInit; it is also the base of scaleLineOffset.
     */
    private int carImageOffset;

    /**
     * 绘制车的图片
     * @param canvas
     */
    private void drawCarImage(Canvas canvas){
        canvas.drawBitmap(carBitmap,carImageOffset,0,null);
    }

    /**
     * 绘制刻度线
     * @param canvas
     */
    private void drawScaleLine(Canvas canvas){
        for (int index=0;index<scaleLineNum;index++){
            float startX=scaleLineOffset + index*scaleLineInterval;
            float startY,stopY;
            int color;
            // Even indices are long ticks and odd indices short ones. Both end on the same bottom
            // y, so each tick's start y is that bottom minus its own height (in the long case,
            // +big - big cancels).
            if(index%2==0){
                //大刻度线
                startY= carHeight+carImageToScaleLineDistance+bigScaleLineHeight-bigScaleLineHeight+lineMarginTop;
                color=scaleLineColor;
            }else{
                //小刻度线
                startY= carHeight+carImageToScaleLineDistance+bigScaleLineHeight-smallScaleLineHeight+lineMarginTop;
                color=scaleShortLineColor;
            }
            // The shared paint is recoloured for each tick because long and short ticks use
            // different colours.
            scaleLinePaint.setColor(color);
            float stopX=startX;
            stopY= carHeight+carImageToScaleLineDistance+bigScaleLineHeight+lineMarginTop;
            canvas.drawLine(startX,startY,stopX,stopY,scaleLinePaint);
        }
    }

    /**
     * 绘制刻度下方的数字
     * @param canvas
     */
    private void drawScaleText(Canvas canvas){
        // Only long ticks, at every second index, get labels. With 21 ticks, (100 - 0) / 5 / 2 + 1
        // = 11 labels reading 0, 10, ..., 100.
        int textNum=(endScaleValue-startScaleValue)/scaleProgress/2+1;

        for(int index=0;index<textNum;index++){
            String text= String.valueOf(startScaleValue+index*scaleProgress*2);
            int charXOffset =(int) scaleTextPaint.measureText(text);
            // index * 2 turns a label index into a tick index, and subtracting half the measured
            // width centres the text under its tick.
            float x=scaleLineOffset+index*scaleLineInterval*2-charXOffset/2f;
            // The text baseline sits scaleLineToTextDistance plus the 15dp margin below the
            // ruler's long-tick top.
            float y= carHeight+carImageToScaleLineDistance+bigScaleLineHeight+scaleLineToTextDistance+textMarginTop;
            canvas.drawText(text,x,y,scaleTextPaint);
        }
    }

    /**
     * 绘制拖动竖线
     * @param canvas
     */
    private void drawOffsetLine(Canvas canvas){
        // The thin guide runs from 105dp, the mirror's top, down to the ruler bottom at the bar's
        // x.
        float startX=xPosition;
        float stopX=xPosition;

        float startY= DisplayUtil.dip2px(getContext(),105f);
        float stopY=carHeight+carImageToScaleLineDistance+bigScaleLineHeight+lineMarginTop;
        // Without this reset, the 3dp width left by drawDragBar would make the guide thick from
        // the second frame on.
        offsetLinePaint.setStrokeWidth(offsetLineWidth);
        canvas.drawLine(startX,startY,stopX,stopY,offsetLinePaint);
    }

    /**
     * 绘制拖动条
     * @param canvas
     */
    private void drawDragBar(Canvas canvas){
        float startX, stopX, startY, stopY;
        int barHeight= DisplayUtil.dip2px(getContext(),54f);
        startX = xPosition;
        stopX = xPosition;
        // The bar starts half a short tick above the ruler bottom and extends 54dp down.
        startY = carHeight + carImageToScaleLineDistance + bigScaleLineHeight + lineMarginTop - smallScaleLineHeight / 2.0f;
        stopY = startY + barHeight;
        offsetLinePaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 3f));
        canvas.drawLine(startX, startY, stopX, stopY, offsetLinePaint);

        // Recomputing scaleValue from xPosition on each frame lets the label follow the finger
        // during a drag instead of waiting for the snap on release.
        computeScaleValue();
        String scale = getScaleValue() + "cm";
        float scaleLength = scaleValuePaint.measureText(scale);
        scaleLength = scaleLength+8;//多加个几个像素容错
        int minusValue = DisplayUtil.dip2px(getContext(), 18f);//从拖动条画完后到绘制在文本的位置
        scaleValuePath.reset();
        // The text runs along a horizontal path centred on the bar, 18dp below its lower end; with
        // zero offsets it starts at the path's left end.
        scaleValuePath.moveTo(xPosition - scaleLength/2, stopY + minusValue);
        scaleValuePath.lineTo(xPosition + scaleLength/2, stopY + minusValue);
        canvas.drawTextOnPath(scale, scaleValuePath, 0, 0, scaleValuePaint);
    }

    /**
     * 绘制mirror
     * @param canvas
     */
    private void drawMirror(Canvas canvas){
        // The mirror is centred horizontally, with its top at 105dp.
        float startX=(viewWidth-mirrorBitmap.getWidth())/2.0f;
        float startY= DisplayUtil.dip2px(getContext(),105f);
        canvas.drawBitmap(mirrorBitmap,startX,startY,null);
    }

    /**
     * 绘制立体相机图片
     * @param canvas
     */
    private void drawDevice(Canvas canvas){
        // The left edge sits a fraction of the image's own width to the left of the bar; a 100 px
        // wide image with factor 0.2 starts 20 px left of xPosition. Its top is fixed at 123dp.
        float deviceImageStartX=xPosition-deviceBitmapWidth*deviceImageXOffsetPercentageRelativeItSelf;
        float deviceImageStartY=DisplayUtil.dip2px(getContext(),123f);
        canvas.drawBitmap(deviceBitmap,deviceImageStartX,deviceImageStartY,null);
    }

    /**
     * 拖动时，暂时不让父view截获事件
     * @param event
     * @return
     */
    @Override
    protected boolean dispatchGenericFocusedEvent(MotionEvent event) {
        // ACTION_DOWN always stops parent interception here, and ACTION_MOVE does so only when
        // canMove is set; the event is then passed on unchanged.
        if(event!=null){
            int action = event.getAction();
            if(action== MotionEvent.ACTION_DOWN){
                getParent().requestDisallowInterceptTouchEvent(true);
            }else if(action== MotionEvent.ACTION_MOVE){
                if(canMove){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return super.dispatchGenericFocusedEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A gesture may drag the bar only if it starts inside isInDragRegion. The parent
                // is then told not to intercept, so a scrolling container cannot take over the
                // drag.
                canMove=isInDragRegion(x,y);
                if(canMove){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(!canMove){
                    return true;
                }
                // Clamps the bar between the first tick and the last one at scaleLineOffset +
                // (scaleLineNum - 1) * scaleLineInterval, which is 40 to 1040 in the earlier
                // example.
                if(x<=scaleLineOffset){
                    xPosition=scaleLineOffset;
                }else{
                    xPosition=Math.min(x,scaleLineOffset+(scaleLineNum-1)*scaleLineInterval);
                }
                invalidate();
                break;
            // UP, CANCEL and any other action end the drag.
            default:
                canMove=false;
                break;
        }
        // On lift the bar snaps to the nearest tick and scaleValue is stored; by then the switch
        // has already cleared canMove.
        if(event.getAction()==MotionEvent.ACTION_UP){
            jump2ScaleLineAndComputeScaleValue();
            invalidate();
        }
        // Returning true for every event, including ignored ones, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    //判断是否是拖动范围内
    private boolean isInDragRegion(float x,float y){
        // Accepts x within 20 px plus dragBarTouchRange on either side of the bar; e.g. bar 140
        // and range 30 gives 90 to 190. Any y is accepted from the top down to a bottom that adds
        // the label size, text gap, the 54dp bar and the range to the ruler height.
        float xLeftCritical = xPosition - 20- dragBarTouchRange;//拖动条从矩形变为竖线，宽度已经是3dp，所以自己额外加宽
        float xRightCritical = xPosition + 20 + dragBarTouchRange;
        float yTopCritical = 0;
        float yBottomCritical = carHeight+carImageToScaleLineDistance+bigScaleLineHeight+textSize+textToDragBarDistance+DisplayUtil.dip2px(getContext(),54f)+dragBarTouchRange;

        Logger.i(TAG,"xLeftCritical:"+xLeftCritical+",xRightCritical:"+xRightCritical+",yTopCritical:"+yTopCritical+",yBottomCritical:"+yBottomCritical);
        if(x>=xLeftCritical&&x<=xRightCritical&&y>=yTopCritical&&y<=yBottomCritical){
            return true;
        }
        return false;
    }

    //利用位置，根据两点之间的距离，算出当前scale-localAdjust
    private void computeScaleValue(){
        // Scans each gap between neighbouring ticks, and a position inside a gap takes the nearer
        // tick; an exact midpoint goes left because the test is strict. E.g. with offset 40,
        // interval 50, step 5 and start 0, x = 166 lies in gap 2 (140 to 190), and 26 > 24 gives
        // 15. A position outside every gap leaves scaleValue unchanged.
        for (int index=0;index<scaleLineNum-1;index++){
            float leftXCritical=scaleLineOffset+index*scaleLineInterval;
            float rightXCritical=scaleLineOffset+(index+1)*scaleLineInterval;
            if(xPosition>=leftXCritical&&xPosition<=rightXCritical){//xPosition在index和index+1的两个值之间
                if((xPosition-leftXCritical)>(rightXCritical-xPosition)){
                    //更靠近右侧刻度，取右侧刻度值
                    scaleValue=startScaleValue+(index+1)*scaleProgress;
                }else{
                    scaleValue=startScaleValue+index*scaleProgress;
                }

            }
        }
    }

    //根据拖的距离，定位到最近的刻度，并确定在那个刻度上
    private void jump2ScaleLineAndComputeScaleValue(){
        // Makes the same nearest-tick choice as computeScaleValue but also moves xPosition onto
        // that tick. After a snap to the right tick the loop continues, and the next gap matches
        // at zero distance on its left, which yields the same tick and value again.
        for (int index=0;index<scaleLineNum-1;index++){
            float leftXCritical=scaleLineOffset+index*scaleLineInterval;
            float rightXCritical=scaleLineOffset+(index+1)*scaleLineInterval;
            if(xPosition>=leftXCritical&&xPosition<=rightXCritical){//xPosition在index和index+1的两个值之间
                if((xPosition-leftXCritical)>(rightXCritical-xPosition)){
                    //更靠近右侧刻度，定位到右侧刻度
                    xPosition=rightXCritical;
                    scaleValue=startScaleValue+(index+1)*scaleProgress;
                }else{
                    xPosition=leftXCritical;
                    scaleValue=startScaleValue+index*scaleProgress;
                }

                Logger.i(TAG,"scaleValue:"+scaleValue);

            }
        }
    }

    /**
     * During a drag this reflects the last drawn frame, since drawDragBar updates it and the touch
     * handler does not.
     */
    public int getScaleValue() {
        return scaleValue;
    }

    public void setScaleValue(int scaleValue) {
        this.scaleValue = scaleValue;
        // Safe to call from any thread. Before the first draw, paramsInit computes the bar
        // position from scaleValue; afterwards it is recomputed here.
        if(paramsInitialized){
            // Uses the same truncating conversion as paramsInit. A value off the step grid
            // therefore puts the bar on the lower tick, and the next draw's computeScaleValue
            // replaces the value with that tick's, e.g. 12 becomes 10.
            xPosition=computeXPositionByScaleValue(scaleValue);
        }
        postInvalidate();
    }
}
