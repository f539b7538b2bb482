/*
 * Builds a device video player on top of DeviceBaseVideoPlayer, adding a time ruler
 * (videoTimerView inside timerLayout), date and type labels, and capture and recording buttons.
 * The touch listener set in init records in isOnTouch whether the ruler is being dragged. The base
 * class's UI-state hooks read that flag: in fullscreen they show timerLayout for normal, playing,
 * paused, complete, error and complete-clear states, and hide it for preparing, buffering and
 * clear states unless a drag is under way. Ruler selections and button clicks go to listeners that
 * the host sets. showPlaybackUi and showRealTimeUi switch between two control rows.
 */
package cc.evdedor.c1.deviceNew.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.evdedor.base.util.DateUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.DeviceVideoTimerView;

import java.util.List;

/**
 * Most public methods use views looked up in init without null checks, so they must only run after
 * init has assigned them.
 */
public class DeviceVideoPlayer extends DeviceBaseVideoPlayer {

    private static final String TAG = "DeviceVideoPlayer";

    /**
     * Time ruler; its selection callbacks reach the host through onTimeSelectedLogic.
     */
    private DeviceVideoTimerView videoTimerView;

    public TextView tvVideoTime;
    public TextView tvVideoInfo;

    /**
     * Container of the ruler; the UI-state overrides change its visibility only while
     * mIfCurrentIsFullscreen is true.
     */
    private FrameLayout timerLayout;
    /**
     * Stays null until setOnSelectedListener is called; until then ruler selections are dropped.
     */
    private DeviceVideoTimerView.OnSelectedListener onSelectedListener;
    /**
     * While null, the four operate-control buttons do nothing when clicked.
     */
    private OnOperateControlClickListener onOperateControlClickListener;
    // 底部设置中操作控制
    private ImageView ivScreenshot;     // 截屏
    private ImageView ivScreenRecord;   // 录屏
    private ImageView ivTakePhoto;      // 拍照
    private ImageView ivRecordVideo;    // 录像
    private LinearLayout ll_record_video;   // 正在录像时间图标布局
    private TextView tv_record_video_timer; // 录像时间

    private LinearLayout playbackLayout; // 回看操作布局
    private LinearLayout realTimeLayout; // 实时界面操作布局

    private TextView timeMarkView;

    //拖动的时候需要显示底部操作按钮，此标记标记当前是否正在拖动
    private boolean isOnTouch;

    public DeviceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceVideoPlayer(Context context) {
        super(context);
    }

    public DeviceVideoPlayer(Context context, Boolean isLive) {
        super(context, isLive);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The base progress bar and time labels are kept invisible; position is shown through
        // videoTimerView and tvVideoTime instead.
        mProgressBar.setVisibility(INVISIBLE);
        mBottomProgressBar.setVisibility(INVISIBLE);
        mTotalTimeTextView.setVisibility(INVISIBLE);
        mCurrentTimeTextView.setVisibility(INVISIBLE);
        timeMarkView = findViewById(R.id.tv_time_mark);
        timerLayout = findViewById(R.id.timerLayout);
        videoTimerView = findViewById(R.id.videoTimerView);
        // The lambda forwards to a method rather than straight to onSelectedListener, so the host
        // can set or replace that listener after init.
        videoTimerView.setOnSelectedListener((currentTime, progressValue, timeProgress, progressChange, isOnUp, isWs) -> {
            onTimeSelectedLogic(currentTime, progressValue, timeProgress, progressChange, isOnUp, isWs);
        });
        tvVideoTime = findViewById(R.id.tvVideoTime);
        tvVideoInfo = findViewById(R.id.tvVideoInfo);
        ll_record_video = findViewById(R.id.ll_record_video);
        tv_record_video_timer = findViewById(R.id.tv_record_video_timer);
        playbackLayout = findViewById(R.id.playbackLayout);

        ivScreenshot = findViewById(R.id.ivScreenshot);
        ivScreenshot.setOnClickListener(v -> {
            if (onOperateControlClickListener != null) {
                onOperateControlClickListener.clickScreenshot();
            }
        });
        ivScreenRecord = findViewById(R.id.ivScreenRecord);
        ivScreenRecord.setOnClickListener(v -> {
            if (onOperateControlClickListener != null) {
                onOperateControlClickListener.clickScreenRecord();
            }
        });
        realTimeLayout = findViewById(R.id.realTimeLayout);
        ivTakePhoto = findViewById(R.id.ivTakePhoto);
        ivTakePhoto.setOnClickListener(v -> {
            if (onOperateControlClickListener != null) {
                onOperateControlClickListener.clickTakePhoto();
            }
        });
        ivRecordVideo = findViewById(R.id.ivRecordVideo);
        ivRecordVideo.setOnClickListener(v -> {
            if (onOperateControlClickListener != null) {
                // Passes this player so the handler can call showUserRecordingVideoUi,
                // showRecordVideoTime or showUnRecordVideoUi on it.
                onOperateControlClickListener.clickRecordVideo(this);
            }
        });

        videoTimerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN and ACTION_MOVE count as dragging; UP, CANCEL and every other
                // action end the drag and, in fullscreen, hide timerLayout at once.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    isOnTouch = true;
                } else {
                    isOnTouch = false;
                    if (mIfCurrentIsFullscreen) {
                        setViewShowState(timerLayout, View.INVISIBLE);
                    }
                }

                // Returning false leaves the event unconsumed, so videoTimerView still gets it for
                // its own drag and selection handling.
                return false;
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the mark's space in the layout, so the views around it do
     * not shift.
     */
    public void isShowTimeMark(boolean show) {
        timeMarkView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setTimeMark(String time) {
        timeMarkView.setText(time);
    }

    @Override
    protected void touchDoubleUp() {

    }

    @Override
    protected void lockTouchLogic() {
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.drawable.my_video_unlock);
            mLockCurScreen = false;
        } else {
            mLockScreen.setImageResource(R.drawable.my_video_lock);
            mLockCurScreen = true;
            hideAllWidget();
        }
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        // mChangePosition is forced to false before delegating, so the base move handling always
        // sees it cleared.
        mChangePosition = false;
        super.touchSurfaceMove(deltaX, deltaY, y);
    }

    @Override
    protected void hideAllWidget() {
        // While the user is dragging the ruler, timerLayout is left visible even though the other
        // widgets are hidden.
        super.hideAllWidget();
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // The same guard appears in every hide-style hook, so a state change during a drag cannot
        // pull the ruler away from under the finger.
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, View.VISIBLE);
        }
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        // Unlike the other clear states, the complete-clear state shows the ruler in fullscreen.
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_video_player;
    }

    /**
     * Segments are set before the selected time, so the selection is placed on the new segment
     * list.
     */
    public void setVideoSegment(List<DeviceVideoTimerView.Segment> videoSegments, long selectedTime) {
        videoTimerView.setVideoSegments(videoSegments);
        videoTimerView.setSelectedTime(selectedTime);
    }

    public void setAdasSegment(List<DeviceVideoTimerView.Segment> segmentsBean) {
        videoTimerView.setAdasSegments(segmentsBean);
    }

    public void setCaptureSegments(List<DeviceVideoTimerView.Segment> segmentsBean) {
        videoTimerView.setCaptureSegments(segmentsBean);
    }

    public void setOnSelectedListener(DeviceVideoTimerView.OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * Passes the ruler's values through unchanged. isLongPressUp and isWsUpload are named isOnUp
     * and isWs at the call site.
     */
    private void onTimeSelectedLogic(float currentTime, long progressValue, boolean timeProgress, boolean progressChange, boolean isLongPressUp, boolean isWsUpload) {
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(currentTime, progressValue, timeProgress, progressChange, isLongPressUp, isWsUpload);
        }
    }

    public void setOnOperateControlClickListener(OnOperateControlClickListener onOperateControlClickListener) {
        this.onOperateControlClickListener = onOperateControlClickListener;
    }

    public interface OnOperateControlClickListener {
        void clickScreenshot();

        void clickScreenRecord();

        void clickTakePhoto();

        /**
         * Gets the player instance so the handler can update its recording UI directly.
         */
        void clickRecordVideo(DeviceVideoPlayer deviceVideoPlayer);
    }

    public void showMediaDateTimeUi(long currentMediaTime, boolean showTime, boolean isAdasVideo, boolean isCaptureVideo) {
        tvVideoTime.setVisibility(showTime ? VISIBLE : GONE);
        // currentMediaTime is in seconds and is multiplied by 1000 to give milliseconds, so a
        // value of 90 becomes 90000 ms before formatting.
        String currentMediaTimeStr = DateUtil.mills2DateStr(currentMediaTime * 1000, "yyyy-MM-dd HH:mm:ss");
        tvVideoTime.setText(currentMediaTimeStr);

        // 判断是否为adas视频或抓拍，分别显示对应的标签
        if (!showTime || (!isAdasVideo && !isCaptureVideo)) {
            tvVideoInfo.setVisibility(GONE);
        } else {
            tvVideoInfo.setVisibility(VISIBLE);
            if (isAdasVideo) {
                tvVideoInfo.setText(R.string.adas_video);
                tvVideoInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_adas_segment));
            }

            if (isCaptureVideo) {
                tvVideoInfo.setText(R.string.self_vp);
                tvVideoInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_capture_segment));
            }
        }
    }

    public void setOnFullscreenUi() {
        // This only ever shows timerLayout; hiding it again is left to the UI-state hooks and the
        // touch listener.
        if (timerLayout != null && timerLayout.getVisibility() != VISIBLE) {
            timerLayout.setVisibility(VISIBLE);
        }
    }

    public void setSelectedTimeUi(long currentPlayTime) {
        // Updates are skipped while the ruler is not VISIBLE, so a hidden ruler keeps its last
        // selection until it is set again.
        if (videoTimerView != null && videoTimerView.getVisibility() == VISIBLE) {
            videoTimerView.setSelectedTime(currentPlayTime);
        }
    }

    // 远程录像中UI
    public void showWsRecordingVideoUi() {
        // Logs the calling thread, since the method changes views and may be reached from a non-UI
        // thread.
        Logger.i(TAG, "showWsRecordingVideoUi-thread : " + Thread.currentThread().getName());
        // Remote recording uses the pressed icon like local recording, but keeps the local timer
        // row and text hidden.
        ivRecordVideo.setImageResource(R.drawable.icon_video_full_pressed);
        if (ll_record_video.getVisibility() != GONE) {
            ll_record_video.setVisibility(GONE);
        }
        if (tv_record_video_timer.getVisibility() != GONE) {
            tv_record_video_timer.setVisibility(GONE);
        }
    }

    // 录像中ui
    public void showUserRecordingVideoUi() {
        // Local recording shows both the timer row and its text; showRecordVideoTime then fills in
        // the elapsed time.
        ivRecordVideo.setImageResource(R.drawable.icon_video_full_pressed);
        if (ll_record_video.getVisibility() != VISIBLE) {
            ll_record_video.setVisibility(VISIBLE);
        }
        if (tv_record_video_timer.getVisibility() != VISIBLE) {
            tv_record_video_timer.setVisibility(VISIBLE);
        }
    }

    // 不在录像ui
    public void showUnRecordVideoUi() {
        // Restores the idle icon and hides the timer views; each visibility is changed only when
        // it differs.
        ivRecordVideo.setImageResource(R.drawable.icon_video_full);
        if (ll_record_video.getVisibility() != GONE) {
            ll_record_video.setVisibility(GONE);
        }
        if (tv_record_video_timer.getVisibility() != GONE) {
            tv_record_video_timer.setVisibility(GONE);
        }
    }

    /**
     * Makes only the timer text visible; ll_record_video keeps whatever visibility it had before.
     */
    public void showRecordVideoTime(String formatDate) {
        if (tv_record_video_timer.getVisibility() != VISIBLE) {
            tv_record_video_timer.setVisibility(VISIBLE);
        }
        tv_record_video_timer.setText(formatDate);
    }

    public void showPlaybackUi() {
        // The two control rows are mutually exclusive: each method shows one row and sets the
        // other to GONE.
        playbackLayout.setVisibility(VISIBLE);
        realTimeLayout.setVisibility(GONE);
    }

    public void showRealTimeUi() {
        playbackLayout.setVisibility(GONE);
        realTimeLayout.setVisibility(VISIBLE);
    }
}
