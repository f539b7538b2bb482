/*
 * Shows a live stream on StandardGSYVideoPlayer without a timeline. init hides the progress and
 * time widgets and wires the photo, video and voice buttons to an outside listener, which receives
 * this player back. Drag-to-seek on the surface is turned off, and locking the screen hides all
 * widgets. The show methods set the button icons and the recording-timer views from state the
 * caller keeps.
 */
package cc.evdedor.c1.device.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evdedor.c1.R;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class RealtimeVideoPlayer extends StandardGSYVideoPlayer {

    private IRealtimeControlClickListener realtimeControlClickListener;
    ImageView iv_realtime_take_photo;
    ImageView iv_realtime_record_video;
    ImageView iv_realtime_record_voice;
    LinearLayout ll_record_video;
    TextView tv_record_video_timer;

    public RealtimeVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public RealtimeVideoPlayer(Context context) {
        super(context);
    }

    public RealtimeVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden timeline widgets in the layout. The
     * ids looked up below must exist in the layout from getLayoutId, otherwise setting the
     * listeners throws.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        mProgressBar.setVisibility(INVISIBLE);
        mBottomProgressBar.setVisibility(INVISIBLE);
        mTotalTimeTextView.setVisibility(INVISIBLE);
        mCurrentTimeTextView.setVisibility(INVISIBLE);

        ll_record_video = findViewById(R.id.ll_record_video);
        tv_record_video_timer = findViewById(R.id.tv_record_video_timer);
        iv_realtime_take_photo = findViewById(R.id.ivTakePhoto);
        iv_realtime_record_video = findViewById(R.id.ivRecordVideo);
        iv_realtime_record_voice = findViewById(R.id.iv_realtime_record_voice);

        iv_realtime_take_photo.setOnClickListener(v -> {
            if (realtimeControlClickListener != null) {
                realtimeControlClickListener.clickTakePhoto();
            }
        });
        iv_realtime_record_video.setOnClickListener(v -> {
            if (realtimeControlClickListener != null) {
                // The click hands this player to the listener, which can then call the show
                // methods to match the new state.
                realtimeControlClickListener.clickRecordVideo(this);
            }
        });
        iv_realtime_record_voice.setOnClickListener(v -> {
            if (realtimeControlClickListener != null) {
                realtimeControlClickListener.clickRecordVoice(this);
            }
        });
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
        // The flag is cleared before the base handler runs, so a move is never handled as a
        // position change and a live stream cannot be scrubbed.
        super.mChangePosition = false;
        super.touchSurfaceMove(deltaX, deltaY, y);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_realtime;
    }


    /**
     * Shows all three buttons and sets two icons: the voice icon follows isRecording and the video
     * icon follows headphonePlugin.
     */
    public void showRealtimeControlUi(boolean isRecording, boolean headphonePlugin) {
        iv_realtime_take_photo.setVisibility(VISIBLE);
        iv_realtime_record_video.setVisibility(VISIBLE);
        iv_realtime_record_voice.setVisibility(VISIBLE);
        iv_realtime_record_voice.setImageResource(isRecording ? R.drawable.ic_realtime_record_voice_white : R.drawable.ic_realtime_not_record_voice_white);
        iv_realtime_record_video.setImageResource(headphonePlugin ? R.drawable.ic_realtime_record_video_white : R.drawable.ic_realtime_not_record_video_white);
    }

    /**
     * Shows the three buttons or sets them to GONE, leaving their icons as they are.
     */
    public void showRealtimeControlUi(boolean headphonePlugin) {
        if (headphonePlugin) {
            iv_realtime_take_photo.setVisibility(View.VISIBLE);
            iv_realtime_record_video.setVisibility(View.VISIBLE);
            iv_realtime_record_voice.setVisibility(View.VISIBLE);
        } else {
            iv_realtime_take_photo.setVisibility(View.GONE);
            iv_realtime_record_video.setVisibility(View.GONE);
            iv_realtime_record_voice.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the recording icon but removes the timer row and text, while showUserRecordingVideoUi
     * shows both.
     */
    public void showWsRecordingVideoUi() {
        iv_realtime_record_video.setImageResource(R.drawable.ic_realtime_record_video_white);
        if (ll_record_video.getVisibility() != View.GONE) {
            ll_record_video.setVisibility(View.GONE);
        }
        if (tv_record_video_timer.getVisibility() != View.GONE) {
            tv_record_video_timer.setVisibility(View.GONE);
        }
    }

    public void showUserRecordingVideoUi() {
        iv_realtime_record_video.setImageResource(R.drawable.ic_realtime_record_video_white);
        if (ll_record_video.getVisibility() != View.VISIBLE) {
            ll_record_video.setVisibility(View.VISIBLE);
        }
        if (tv_record_video_timer.getVisibility() != View.VISIBLE) {
            tv_record_video_timer.setVisibility(View.VISIBLE);
        }
    }

    public void showUnRecordVideoUi() {
        iv_realtime_record_video.setImageResource(R.drawable.ic_realtime_not_record_video_white);
        if (ll_record_video.getVisibility() != View.GONE) {
            ll_record_video.setVisibility(View.GONE);
        }
        if (tv_record_video_timer.getVisibility() != View.GONE) {
            tv_record_video_timer.setVisibility(View.GONE);
        }
    }

    public void showRecordingVoiceUi() {
        iv_realtime_record_voice.setImageResource(R.drawable.ic_realtime_record_voice_white);
    }

    public void showUnRecordVoiceUi() {
        iv_realtime_record_voice.setImageResource(R.drawable.ic_realtime_not_record_voice_white);
    }

    /**
     * Makes the timer text visible if needed but leaves ll_record_video unchanged.
     */
    public void showRecordVideoTime(String time) {
        if (tv_record_video_timer.getVisibility() != View.VISIBLE) {
            tv_record_video_timer.setVisibility(View.VISIBLE);
        }
        tv_record_video_timer.setText(time);
    }

    public void setRealtimeControlClickListener(IRealtimeControlClickListener realtimeControlClickListener) {
        this.realtimeControlClickListener = realtimeControlClickListener;
    }

    /**
     * clickRecordVideo and clickRecordVoice receive the player so the handler can update its icons
     * and timer.
     */
    public interface IRealtimeControlClickListener {
        void clickTakePhoto();

        void clickRecordVideo(RealtimeVideoPlayer videoPlayer);

        void clickRecordVoice(RealtimeVideoPlayer videoPlayer);
    }

}
