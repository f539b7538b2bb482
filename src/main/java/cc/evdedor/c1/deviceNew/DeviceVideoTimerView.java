/*
 * Draws a horizontally scrollable timeline for a list of recorded video segments laid end to end,
 * and maps the scroll offset to and from a timestamp inside those segments. setVideoSegments fixes
 * the total duration, tick count and pixel width that the drawing, scrolling and time lookups all
 * depend on, so it needs to run before times are set or read. Touch drags and flings move the
 * view's own scrollX through an OverScroller. computeScroll turns each new offset into a tick
 * value and a timestamp and reports them to the listener, with flags for whether ADAS or capture
 * segments cover that time. setSelectedTime goes the other way and is ignored while the last
 * report said the timeline was still scrolling.
 */
package cc.evdedor.c1.deviceNew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;

import java.util.List;

public class DeviceVideoTimerView extends View {

    private static final String TAG = "DeviceVideoTimerView";

    /**
     * Together with mTimeLineSpaceWidth this sets the scale: pixels per time unit = width / 20,
     * e.g. a 14px spacing gives 0.7px per unit, so a 1000-unit recording is 700px wide.
     */
    private float mTimeLineSpaceTime = 20;//刻度线间距时间
    private float mTimeLineSpaceWidth = DisplayUtil.dip2px(getContext(), 7f);
    private int mTimeLineMinHeight = DisplayUtil.dip2px(getContext(), 4f);
    private int mTimeLineMaxHeight = DisplayUtil.dip2px(getContext(), 8f);
    /**
     * Raw pixels, not dp, and shared by both the ADAS bars and the capture bars drawn along the
     * top edge.
     */
    private int adasSegmentHeight = 20;


    private Paint mPlaceholderPaint;
    private Paint mTimeBackgroundPaint;
    private Paint mTimeLinePaint;
    private Paint segmentGapLinePaint;
    private Paint adasSegmentPaint;
    private Paint captureSegmentPaint;

    /**
     * Half the view width, so at scrollX 0 the timeline's start sits at the view's horizontal
     * middle, and at scrollX equal to the total width its end sits there.
     */
    private float mLeftPlaceholderWidth;
    private float mTimeSegmentTotalWidth;//中间List部分的总长度
    private int mTimeLineNum;//刻度线数目

    private List<Segment> videoSegments;
    private List<Segment> adasSegments;
    private List<Segment> captureSegments;

    private int mWidth, mHeight, segmentGapLineHeight;

    private OnSelectedListener onSelectedListener;
    /**
     * Scroll position in tick units (scrollX / tick spacing), cached by computeSelectedValue and
     * read by computeSelectedTime.
     */
    private float mSelectedValue = 0;
    /**
     * -1 before any touch, then 0 for down, 1 for move, and 2 for up or cancel; computeScroll
     * reports "scrolling" while the last event was a move.
     */
    private int mTouchEvent = -1;
    private long mSelectedTime;
    private boolean mSelectTimeFromUser; //是否用户触发的滑动
    /**
     * Set by every listener notification; while true, setSelectedTime calls are dropped so outside
     * updates don't fight an ongoing drag or fling.
     */
    private boolean mIsScrolling;
    private boolean mDragAble = true;

    private float mLastX;

    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMinVelocity;
    public DeviceVideoTimerView(Context context) {
        super(context);
        init(context, null);
    }


    public DeviceVideoTimerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DeviceVideoTimerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DeviceVideoTimerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Velocities at or below this are treated as a release without a fling and only spring
        // back into range.
        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        mScroller = new OverScroller(context);
        mPlaceholderPaint = new Paint();
        mPlaceholderPaint.setAntiAlias(true);
        mPlaceholderPaint.setColor(Color.parseColor("#F4F4F4"));
        mPlaceholderPaint.setStyle(Paint.Style.FILL);
        mPlaceholderPaint.setStrokeWidth(2f);

        mTimeBackgroundPaint = new Paint();
        mTimeBackgroundPaint.setAntiAlias(true);
        mTimeBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.bg_time_zone));
        mTimeBackgroundPaint.setStyle(Paint.Style.FILL);
        mTimeBackgroundPaint.setStrokeWidth(2f);

        mTimeLinePaint = new Paint();
        mTimeLinePaint.setAntiAlias(true);
        mTimeLinePaint.setColor(Color.WHITE);
        mTimeLinePaint.setStyle(Paint.Style.FILL);
        mTimeLinePaint.setStrokeWidth(2f);

        segmentGapLinePaint = new Paint();
        segmentGapLinePaint.setAntiAlias(true);
        segmentGapLinePaint.setColor(Color.WHITE);
        segmentGapLinePaint.setStyle(Paint.Style.FILL);
        segmentGapLinePaint.setStrokeWidth(4f);

        adasSegmentPaint = new Paint();
        adasSegmentPaint.setAntiAlias(true);
        adasSegmentPaint.setColor(ContextCompat.getColor(context, R.color.bg_adas_segment));
        adasSegmentPaint.setStyle(Paint.Style.FILL);
        adasSegmentPaint.setStrokeWidth(2f);

        captureSegmentPaint = new Paint();
        captureSegmentPaint.setAntiAlias(true);
        captureSegmentPaint.setColor(ContextCompat.getColor(context, R.color.bg_capture_segment));
        captureSegmentPaint.setStyle(Paint.Style.FILL);
        captureSegmentPaint.setStrokeWidth(2f);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped so an unlaid-out view keeps its previous geometry instead of
        // collapsing the placeholder to 0.
        if (w > 0 && h > 0) {
            mWidth = w;
            mHeight = h;
            segmentGapLineHeight = h;
            mLeftPlaceholderWidth = w / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later layers paint over earlier ones: backgrounds and ticks first, then the right
        // placeholder, then gap lines, with capture bars last so they cover ADAS bars where both
        // overlap.
        super.onDraw(canvas);
        drawLeftPlaceholder(canvas);
        drawTimeBackground(canvas);
        drawTimeLine(canvas);
        drawRightPlaceholder(canvas);
        drawSegmentGapLine(canvas);
        drawAdasSegment(canvas);
        drawCaptureSegment(canvas);
    }

    /**
     * 绘制左侧的占位区域
     */
    private void drawLeftPlaceholder(Canvas canvas) {
        canvas.drawRect(0, 0, mLeftPlaceholderWidth, mHeight, mPlaceholderPaint);
    }

    /**
     * 绘制时间轴区域的背景
     */
    private void drawTimeBackground(Canvas canvas) {
        canvas.drawRect(mLeftPlaceholderWidth, 0, mLeftPlaceholderWidth + mTimeSegmentTotalWidth, mHeight, mTimeBackgroundPaint);
    }

    /**
     * 绘制时间轴上的刻度线
     */
    private void drawTimeLine(Canvas canvas) {
        float lineX, lineY;
        // Every fifth tick (i = 4, 9, 14, …) is drawn tall; with 51 ticks the last one sits at 50
        // spacings, the timeline's end.
        for (int i = 0; i < mTimeLineNum; i++) {
            lineX = i * mTimeLineSpaceWidth + mLeftPlaceholderWidth;
            if (i % 5 == 4) {
                lineY = mHeight - mTimeLineMaxHeight;
            } else {
                lineY = mHeight - mTimeLineMinHeight;
            }
            canvas.drawLine(lineX, lineY, lineX, mHeight, mTimeLinePaint);
        }
    }

    /**
     * 绘制右侧的占位区域
     */
    private void drawRightPlaceholder(Canvas canvas) {
        // Extends half a view width past the timeline end, so the area right of the end stays
        // filled when scrolled fully to the end.
        canvas.drawRect(mLeftPlaceholderWidth + mTimeSegmentTotalWidth, 0, mWidth + mTimeSegmentTotalWidth, mHeight, mPlaceholderPaint);
    }


    /**
     * 画视频分段线
     */
    private void drawSegmentGapLine(Canvas canvas) {
        if (ContainerUtil.isEmpty(videoSegments)) {
            return;
        }
        float lineX;
        long duration = 0;
        // Stops one short of the last segment so lines mark only the joins between segments; with
        // durations 100, 200, 300 lines fall at 100 and 300 units from the start.
        for (int i = 0, count = videoSegments.size() - 1; i < count; i++) {
            duration += videoSegments.get(i).mDuration;
            lineX = mLeftPlaceholderWidth + (duration * (mTimeLineSpaceWidth / mTimeLineSpaceTime));
            canvas.drawLine(lineX, 0, lineX, segmentGapLineHeight, segmentGapLinePaint);
        }
    }


    private void drawAdasSegment(Canvas canvas) {
        if (ContainerUtil.isEmpty(adasSegments)) {
            return;
        }
        for (int i = 0; i < adasSegments.size(); i++) {
            long totalDurationTime = 0;
            Segment adasSegment = adasSegments.get(i);
            // A bar is drawn only if one video segment fully contains it; anything spanning a join
            // or outside all segments is skipped.
            int inSegmentPosition = findSegmentInVideoSegmentPosition(adasSegment);
            if (inSegmentPosition == -1) {
                continue;
            }
            Segment originSegment = videoSegments.get(inSegmentPosition);
            for (int j = 0; j < inSegmentPosition; j++) {
                totalDurationTime += videoSegments.get(j).mDuration;
            }
            totalDurationTime += adasSegment.mStartTime - originSegment.mStartTime;
            // Offset = durations of all earlier segments + distance from the containing segment's
            // start; e.g. earlier total 100 and start 30 units into the segment gives 130 units ×
            // px per unit.
            float x = mLeftPlaceholderWidth + (totalDurationTime * (mTimeLineSpaceWidth * 1f / mTimeLineSpaceTime));
            float r = x + (mTimeLineSpaceWidth * 1f / mTimeLineSpaceTime) * adasSegment.mDuration;
            canvas.drawRect(x, 0, r, adasSegmentHeight, adasSegmentPaint);
        }
    }

    private void drawCaptureSegment(Canvas canvas) {
        if (ContainerUtil.isEmpty(captureSegments)) {
            return;
        }
        for (int i = 0; i < captureSegments.size(); i++) {
            long totalDurationTime = 0;
            Segment captureSegment = captureSegments.get(i);
            // Same placement as the ADAS bars, in the capture colour and at the same height.
            int inSegmentPosition = findSegmentInVideoSegmentPosition(captureSegment);
            if (inSegmentPosition == -1) {
                continue;
            }
            Segment originSegment = videoSegments.get(inSegmentPosition);
            for (int j = 0; j < inSegmentPosition; j++) {
                totalDurationTime += videoSegments.get(j).mDuration;
            }
            totalDurationTime += captureSegment.mStartTime - originSegment.mStartTime;
            float x = mLeftPlaceholderWidth + (totalDurationTime * (mTimeLineSpaceWidth * 1f / mTimeLineSpaceTime));
            float r = x + (mTimeLineSpaceWidth * 1f / mTimeLineSpaceTime) * captureSegment.mDuration;
            canvas.drawRect(x, 0, r, adasSegmentHeight, captureSegmentPaint);
        }
    }

    /**
     * Returns the index of the first video segment whose [start, end] range encloses the given
     * segment, or -1 when the list is empty or none does.
     */
    private int findSegmentInVideoSegmentPosition(Segment captureSegment) {
        if (ContainerUtil.isEmpty(videoSegments)) {
            return -1;
        }
        for (int i = 0; i < videoSegments.size(); i++) {
            if (isSegmentInVideoSegment(captureSegment, videoSegments.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private boolean isSegmentInVideoSegment(Segment captureSegment, Segment captureSegment1) {
        return captureSegment.mStartTime >= captureSegment1.mStartTime && captureSegment.mEndTime <= captureSegment1.mEndTime;
    }

    public int getTimeLineNum() {
        return mTimeLineNum;
    }

    public long getSelectedTime() {
        return mSelectedTime;
    }

    /**
     * The sum unboxes each segment's mDuration, so every video segment passed here is expected to
     * have both a start and an end time.
     */
    public void setVideoSegments(List<Segment> segments) {
        videoSegments = segments;
        mDuration = 0;
        if (!ContainerUtil.isEmpty(videoSegments)) {
            for (Segment segment : videoSegments) {
                mDuration += segment.mDuration;
            }
        }
        // One tick per 20 units plus one at zero; e.g. 1000 units gives 51 ticks and an empty list
        // gives 1 tick with zero width.
        mTimeLineNum = (int) (mDuration / mTimeLineSpaceTime) + 1;
        mTimeSegmentTotalWidth = mDuration * (mTimeLineSpaceWidth / mTimeLineSpaceTime);
        Logger.i(TAG, "mTimeLineNum : " + mTimeLineNum);
        postInvalidate();
    }

    public void setAdasSegments(List<Segment> segments) {
        adasSegments = segments;
        postInvalidate();
    }

    public void setCaptureSegments(List<Segment> segments) {
        captureSegments = segments;
        postInvalidate();
    }

    public void setSelectedTime(long selectedTime) {
        // mIsScrolling is cleared only by a later notification with scrolling false, which
        // computeScroll sends once a fling has ended and the last touch was not a move.
        if (mIsScrolling) {
            return;
        }
        mSelectedTime = selectedTime;
        int index = -1;
        if (!ContainerUtil.isEmpty(videoSegments)) {
            for (int i = 0; i < videoSegments.size(); i++) {
                Segment segment = videoSegments.get(i);
                if (mSelectedTime >= segment.mStartTime && mSelectedTime <= segment.mEndTime) {
                    index = i;
                    break;
                }
            }
        }
        Logger.i(TAG, "setSelectedTime-index : " + index);
        // Marks the coming computeScroll reports as not user-driven.
        mSelectTimeFromUser = false;
        if (index != -1) {
            long totalDurationTime = 0;
            for (int i = 0; i < index; i++) {
                totalDurationTime += videoSegments.get(i).mDuration;
            }
            Segment segment = videoSegments.get(index);
            totalDurationTime += mSelectedTime - segment.mStartTime;
            // Converts the time into an offset along the concatenated timeline; e.g. segments
            // 1000–1100 and 2000–2200 with time 2050 give 100 + 50 = 150 of 300 units, so scrollX
            // is half the total width.
            scrollTo((int) (mTimeSegmentTotalWidth * totalDurationTime / mDuration), getScrollY());
        } else {
            // A time outside every segment, or no segments at all, parks the timeline at its end.
            scrollTo((int) mTimeSegmentTotalWidth, getScrollY());
        }
    }


    public void setDragAble(boolean dragAble) {
        this.mDragAble = dragAble;

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still consumes the event so nothing underneath handles the gesture, but the timeline
        // does not move.
        if (!mDragAble) {
            return true;
        }
        // Created on the first touch and reused across gestures, collecting every event so fling()
        // can compute a release velocity.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running fling so a new touch takes over from the current position.
                mScroller.forceFinished(true);
                mLastX = x;
                mTouchEvent = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                scroll(x);
                mLastX = x;
                mTouchEvent = 1;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchEvent = 2;
                // Up and cancel are both treated as a release, so a cancelled gesture can still
                // fling or spring back.
                fling();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scroll(float x) {
        mSelectTimeFromUser = true;
        int scrollX = getScrollX();
        // Past either end by more than 5px, movement further outward is ignored and only the
        // current position is reported.
        if (scrollX < -5 && mLastX - x < 0) {
            notifySelectedValue(computeSelectedValue(), computeSelectedTime(), true);
            return;
        } else if (scrollX >= mTimeSegmentTotalWidth + 5 && mLastX - x > 0) {
            notifySelectedValue(computeSelectedValue(), computeSelectedTime(), true);
            return;
        }
        // A finger moving left (x shrinking) gives a positive delta and scrolls toward later
        // times; the timeline follows the finger.
        scrollBy((int) (mLastX - x), 0);
    }

    private void fling() {
        // Velocity in pixels per second.
        mVelocityTracker.computeCurrentVelocity(1000);
        float xVelocity = mVelocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > mMinVelocity) {
            mSelectTimeFromUser = true;
            // Velocity is negated because scrollX grows opposite to the finger; the fling is
            // bounded to 0..total width.
            mScroller.fling(
                    getScrollX(),
                    getScrollY(),
                    (int) xVelocity * -1,
                    0,
                    0, (int) mTimeSegmentTotalWidth,
                    0,
                    0);
        } else {
            // A slow release past either end, allowed by the 5px slack in scroll(), animates back
            // inside 0..total width.
            mScroller.springBack(getScrollX(), getScrollY(), 0, (int) mTimeSegmentTotalWidth, 0, 0);
        }
        // Triggers a redraw, and with it computeScroll, which steps the scroller animation.
        postInvalidate();
    }

    private float computeSelectedValue() {
        return mSelectedValue = getScrollX() / mTimeLineSpaceWidth;
    }

    /**
     * Must run after computeSelectedValue; the call sites pass that value as the first argument,
     * which Java evaluates first. E.g. durations 100 and 200 with starts 1000 and 2000, offset 150
     * gives index 1, then 150 − 100 = 50, so the result is 2050.
     */
    private long computeSelectedTime() {
        if (ContainerUtil.isEmpty(videoSegments)) {
            return 0;
        }
        long time = (long) (mSelectedValue * mTimeLineSpaceTime);
        int index = 0;
        long totalTime = 0;
        while (index < videoSegments.size()) {
            totalTime += videoSegments.get(index).mDuration;
            // At an exact join the earlier segment wins: offset 100 above maps to 1100, the end of
            // the first segment. A negative offset (scrolled before the start) stays in segment 0
            // and yields a time before its start.
            if (totalTime >= time) {
                break;
            }
            index++;
        }
        // 超出所有分段时回到第一个分段
        if (index >= videoSegments.size()) {
            index = 0;
            time = 0;
        }
        for (int i = 0; i < index; i++) {
            time -= videoSegments.get(i).mDuration;
        }
        mSelectedTime = videoSegments.get(index).mStartTime + time;
        return mSelectedTime;
    }

    /**
     * Bounds are inclusive and compared in raw segment time, not timeline offset, so gaps between
     * video segments don't matter here.
     */
    private boolean hasAdasSegment(long selectedTime) {
        if (ContainerUtil.isEmpty(adasSegments)) {
            return false;
        }
        for (int i = 0; i < adasSegments.size(); i++) {
            Segment adasSegment = adasSegments.get(i);
            if (adasSegment.mStartTime <= selectedTime && selectedTime <= adasSegment.mEndTime) {
                return true;
            }
        }
        return false;
    }


    private boolean hasCaptureSegment(long selectedTime) {
        if (ContainerUtil.isEmpty(captureSegments)) {
            return false;
        }
        for (int i = 0; i < captureSegments.size(); i++) {
            Segment captureSegment = captureSegments.get(i);
            if (captureSegment.mStartTime <= selectedTime && selectedTime <= captureSegment.mEndTime) {
                return true;
            }
        }
        return false;
    }

    private void notifySelectedValue(float selectedValue, long selectedTime, boolean scrolling) {
        // Updated even without a listener, because setSelectedTime checks it.
        mIsScrolling = scrolling;
        if (null != onSelectedListener) {
            boolean hasAdasSegment = hasAdasSegment(selectedTime);
            boolean hasCaptureSegment = hasCaptureSegment(selectedTime);
            onSelectedListener.onSelected(selectedValue, selectedTime, scrolling, mSelectTimeFromUser, hasAdasSegment, hasCaptureSegment);
        }
    }


    private long mDuration;

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), getScrollY());
            postInvalidate();
            notifySelectedValue(computeSelectedValue(), computeSelectedTime(), true);
        } else {
            // After a fling or release this reports scrolling false, which clears mIsScrolling;
            // during a plain drag it reports true.
            notifySelectedValue(computeSelectedValue(), computeSelectedTime(), mTouchEvent == 1);
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * value is in tick units, and hasScreenShotSegment reflects whether the time falls in a
     * capture segment.
     */
    public interface OnSelectedListener {
        void onSelected(float value, long selectedTime, boolean isScrolling, boolean selectTimeFromUser, boolean hasAdasSegment, boolean hasScreenShotSegment);
    }

    /**
     * A time range whose duration is derived in the constructor; segmentType records which
     * endpoint, if any, was missing.
     */
    public static class Segment {
        public int segmentType;
        public Long mStartTime;
        public Long mEndTime;
        public Long mDuration;

        /**
         * A null start gives type 1, a null end alone gives type 3, and both present give type 2
         * with duration end − start; only type 2 has a non-null mDuration.
         */
        public Segment(Long startTime, Long endTime) {
            this.segmentType = 2;
            this.mStartTime = startTime;
            this.mEndTime = endTime;
            if (startTime == null) {
                this.segmentType = 1;
                this.mDuration = null;
                return;
            }
            if (endTime == null) {
                this.segmentType = 3;
                this.mDuration = null;
                return;
            }
            if (startTime != null && endTime != null) {
                this.segmentType = 2;
                this.mDuration = this.mEndTime - this.mStartTime;
            }
        }

        @Override
        public String toString() {
            return "Segment{" +
                    "mStartTime=" + mStartTime +
                    ", mEndTime=" + mEndTime +
                    ", mDuration=" + mDuration +
                    '}';
        }

    }
}
