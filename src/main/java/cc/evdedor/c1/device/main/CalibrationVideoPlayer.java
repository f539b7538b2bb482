/*
 * Shows video with its own calibration layout on top of DeviceBaseVideoPlayer. All playback and
 * gesture handling comes from the base class, except that the position-change flag is cleared on
 * every surface move.
 */
package cc.evdedor.c1.device.main;

import android.content.Context;
import android.util.AttributeSet;

import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.main.DeviceBaseVideoPlayer;

public class CalibrationVideoPlayer extends DeviceBaseVideoPlayer {

    public CalibrationVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CalibrationVideoPlayer(Context context) {
        super(context);
    }

    public CalibrationVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_calibration;
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        // The flag is reset before the base move handler runs on each move, so that handler never
        // sees a position change in progress for this player.
        super.mChangePosition = false;
        super.touchSurfaceMove(deltaX, deltaY, y);
    }
}
