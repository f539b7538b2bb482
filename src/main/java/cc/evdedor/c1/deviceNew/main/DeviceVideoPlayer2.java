/*
 * Video player view for a device's media. On top of the base player it adds a draggable timeline
 * with video, ADAS and capture segments, a time mark, date and tag labels, and recording and
 * snapshot controls. init looks up the child views and routes timeline selections and control
 * clicks to listeners the host sets later, so events that arrive before then are dropped. Each
 * UI-state override calls the base first and then, only in fullscreen, shows or hides the
 * timeline. Hides are skipped while isOnTouch says a finger is on the timeline. Hosts switch
 * between playback and real-time control sets and drive the recording indicator through the show
 * methods.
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
import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

public class DeviceVideoPlayer2 extends DeviceBaseVideoPlayer {
    private static final String TAG = "DeviceVideoPlayer";
    private TextView timeMarkView;
    private FrameLayout timerLayout;
    private DeviceVideoTimerView videoTimerView;
    public TextView tvVideoTime;
    public TextView tvVideoInfo;

    /**
     * Timeline selections are not handed to the host directly. init registers its own callback on
     * the timer view, which forwards through onTimeSelectedLogic to this field, so the listener
     * can be set or replaced at any time after init.
     */
    private DeviceVideoTimerView.OnSelectedListener onSelectedListener;
    /**
     * Null until the host sets it; every control click checks it and does nothing while it is
     * null.
     */
    private OnOperateControlClickListener onOperateControlClickListener;

    /**
     * Recording indicator row, paired with tv_record_video_timer; the recording-state methods
     * below show and hide both.
     */
    private LinearLayout ll_record_video;
    private TextView tv_record_video_timer;

    private LinearLayout playbackLayout;
    private ImageView ivScreenshot;
    private ImageView ivScreenRecord;

    private LinearLayout realTimeLayout;
    private ImageView ivTakePhoto;
    private ImageView ivRecordVideo;

    private boolean isOnTouch;

    public DeviceVideoPlayer2(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DeviceVideoPlayer2(Context context) {
        super(context);
    }

    public DeviceVideoPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The base player's progress bars and time labels are hidden from the start, and nothing
        // in this class shows them again.
        mProgressBar.setVisibility(INVISIBLE);//缓冲进度条隐藏
        mBottomProgressBar.setVisibility(INVISIBLE);//底部进度条隐藏
        mTotalTimeTextView.setVisibility(INVISIBLE);//总长度
        mCurrentTimeTextView.setVisibility(INVISIBLE);//当前播放时间

        timeMarkView = findViewById(R.id.tv_time_mark);
        timerLayout = findViewById(R.id.timerLayout);
        videoTimerView = findViewById(R.id.videoTimerView);
        // The six callback values keep their positions all the way through onTimeSelectedLogic to
        // the host listener, even though the parameter names differ between this lambda and that
        // method.
        videoTimerView.setOnSelectedListener((millis, timeInMillis, fromUser, fromAdasProgress, fromCaptureProgress, res) -> {
            onTimeSelectedLogic(millis, timeInMillis, fromUser, fromAdasProgress, fromCaptureProgress, res);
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
                // Passes this player so the handler can update its recording UI, for example
                // through showUserRecordingVideoUi or showUnRecordVideoUi.
                onOperateControlClickListener.clickRecordVideo(this);
            }
        });

        // Tracks whether a finger is on the timeline so the hide paths below keep it visible
        // mid-drag; on up or cancel the timeline is hidden at once in fullscreen.
        videoTimerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and MOVE mark a touch; UP, CANCEL and any other action clear the flag.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    isOnTouch = true;
                } else {
                    isOnTouch = false;
                    if (mIfCurrentIsFullscreen) {
                        setViewShowState(timerLayout, INVISIBLE);
                    }
                }

                // Returning false leaves the event unconsumed, so the timer view's own touch
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_video_player2;
    }

    /**
     * The empty body replaces the base double-tap handling, so a double tap does nothing on this
     * player.
     */
    @Override
    protected void touchDoubleUp() {
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Returns whatever the base returns, including null.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            DeviceVideoPlayer2 deviceVideoPlayer2 = (DeviceVideoPlayer2) gsyBaseVideoPlayer;
        }
        return gsyBaseVideoPlayer;
    }

    public void isShowTimeMark(boolean isShow) {
        timeMarkView.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void setTimeMark(String timeMark) {
        timeMarkView.setText(timeMark);
    }

    /**
     * Toggles the lock flag and swaps the icon. Locking also hides every widget through
     * hideAllWidget, while unlocking only swaps the icon and leaves the widgets as they are.
     */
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
        // Cleared before the base handles the move, so mChangePosition is false whenever the base
        // move logic runs for a surface drag.
        mChangePosition = false;
        super.touchSurfaceMove(deltaX, deltaY, y);
    }


    /**
     * 隐藏全部的view
     */
    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // Hide paths like this one leave the timeline alone while isOnTouch is set, so a state
        // change mid-drag does not pull it from under the finger. The touch listener hides it once
        // the finger lifts.
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, INVISIBLE);
        }
    }

    /**
     * 处于开始播放状态
     */
    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Show paths (normal, playing, pause, complete, complete-clear and error) make the
        // timeline visible in fullscreen with no touch check. Outside fullscreen, no override here
        // changes the timeline's visibility.
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, VISIBLE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, INVISIBLE);
        }
    }

    /**
     * 处于播放中状态
     */
    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, VISIBLE);
        }
    }

    /**
     * 处于暂停状态
     */
    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, VISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, VISIBLE);
        }
    }

    /**
     * 处理播放错误
     */
    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, VISIBLE);
        }
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, INVISIBLE);
        }
    }


    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        if (mIfCurrentIsFullscreen && !isOnTouch) {
            setViewShowState(timerLayout, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        if (mIfCurrentIsFullscreen) {
            setViewShowState(timerLayout, VISIBLE);
        }
    }

    /**
     * Replaces the video segments first, then moves the selection to selectedTime.
     */
    public void setVideoSegment(List<DeviceVideoTimerView.Segment> videoSegment, long selectedTime) {
        videoTimerView.setVideoSegments(videoSegment);
        videoTimerView.setSelectedTime(selectedTime);
    }

    public void setAdasSegment(List<DeviceVideoTimerView.Segment> adasSegments) {
        videoTimerView.setAdasSegments(adasSegments);
    }

    public void setCaptureSegments(List<DeviceVideoTimerView.Segment> captureSegments) {
        videoTimerView.setCaptureSegments(captureSegments);
    }

    public void setOnSelectedListener(DeviceVideoTimerView.OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    /**
     * Does nothing when no host listener is set, so selections made before setOnSelectedListener
     * are lost.
     */
    private void onTimeSelectedLogic(float progress, long timeInMillis, boolean res, boolean fromAdasProgress, boolean fromCaptureProgress, boolean fromUser) {
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(progress, timeInMillis, res, fromAdasProgress, fromCaptureProgress, fromUser);
        }
    }

    public void setOnOperateControlClickListener(OnOperateControlClickListener listener) {
        onOperateControlClickListener = listener;
    }

    public void showMediaDateTimeUi(long time, boolean isVideo, boolean isAdas, boolean isCapture) {
        tvVideoTime.setVisibility(isVideo ? VISIBLE : GONE);
        // time is in seconds and is multiplied by 1000 before formatting, so 1 becomes 1000 ms.
        // The text is set even when tvVideoTime is hidden.
        String date = DateUtil.mills2DateStr(time * 1000, "yyyy-MM-dd HH:mm:ss");
        tvVideoTime.setText(date);

        // The tag label shows only for a video with at least one tag. If isAdas and isCapture are
        // both true, the capture text and color are applied last and win.
        if (isVideo && (isAdas || isCapture)) {
            tvVideoInfo.setVisibility(VISIBLE);
            if (isAdas) {
                tvVideoInfo.setText(R.string.adas_video);
                tvVideoInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_adas_segment));
            }
            if (isCapture) {
                tvVideoInfo.setText(R.string.self_vp);
                tvVideoInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_capture_segment));
            }
        } else {
            tvVideoInfo.setVisibility(GONE);
        }
    }

    /**
     * Only ever makes the timeline visible; it never hides it.
     */
    public void setOnFullscreenUi() {
        if (timerLayout != null) {
            if (timerLayout.getVisibility() != View.VISIBLE) {
                timerLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void setSelectedTimeUi(long time) {
        // Selections are dropped while the timer view is INVISIBLE or GONE, so a hidden timeline
        // keeps its old position.
        if (videoTimerView != null) {
            if (videoTimerView.getVisibility() == View.VISIBLE) {
                videoTimerView.setSelectedTime(time);
            }
        }
    }

    /**
     * Uses the recording icon but hides the indicator row and timer, unlike
     * showUserRecordingVideoUi, which shows both.
     */
    public void showWsRecordingVideoUi() {
        Logger.i(TAG, "showWsRecordingVideoUi-thread : " + Thread.currentThread().getName());
        ivRecordVideo.setImageResource(R.drawable.ic_realtime_record_video_white);
        // Visibility is compared first, so the view is only updated when its state actually
        // changes.
        if (ll_record_video.getVisibility() != View.GONE) {
            ll_record_video.setVisibility(View.GONE);
        }
        if (tv_record_video_timer.getVisibility() != View.GONE) {
            tv_record_video_timer.setVisibility(View.GONE);
        }
    }

    public void showUserRecordingVideoUi() {
        ivRecordVideo.setImageResource(R.drawable.ic_realtime_record_video_white);
        if (ll_record_video.getVisibility() != View.VISIBLE) {
            ll_record_video.setVisibility(View.VISIBLE);
        }
        if (tv_record_video_timer.getVisibility() != View.VISIBLE) {
            tv_record_video_timer.setVisibility(View.VISIBLE);
        }
    }

    public void showUnRecordVideoUi() {
        ivRecordVideo.setImageResource(R.drawable.ic_realtime_not_record_video_white);
        if (ll_record_video.getVisibility() != View.GONE) {
            ll_record_video.setVisibility(View.GONE);
        }
        if (tv_record_video_timer.getVisibility() != View.GONE) {
            tv_record_video_timer.setVisibility(View.GONE);
        }
    }

    /**
     * Forces the timer text visible without touching ll_record_video, so the timer can show while
     * the indicator row stays hidden.
     */
    public void showRecordVideoTime(String time) {
        if (tv_record_video_timer.getVisibility() != View.VISIBLE) {
            tv_record_video_timer.setVisibility(View.VISIBLE);
        }
        tv_record_video_timer.setText(time);
    }

    /**
     * Playback and real-time controls are mutually exclusive: each of these two methods shows one
     * layout and sets the other to GONE.
     */
    public void showPlaybackUi() {
        playbackLayout.setVisibility(View.VISIBLE);
        realTimeLayout.setVisibility(View.GONE);
    }

    public void showRealTimeUi() {
        playbackLayout.setVisibility(View.GONE);
        realTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Host callbacks for the four control buttons. Only clickRecordVideo receives the player, so
     * the host can switch its recording UI.
     */
    public interface OnOperateControlClickListener {
        void clickRecordVideo(DeviceVideoPlayer2 videoPlayer);

        void clickTakePhoto();

        void clickScreenshot();

        void clickScreenRecord();
    }

}
