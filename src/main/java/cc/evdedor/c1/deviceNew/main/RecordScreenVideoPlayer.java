/*
 * A StandardGSYVideoPlayer with its own layout that hides the built-in progress bars, time labels,
 * bottom bar, fullscreen button and loading spinner right after base setup, leaving the activity's
 * own progress UI as the only one. Its touch override clears mChangePosition before each drag
 * reaches the base class, so the drag is not handled as a position change.
 */
package cc.evdedor.c1.deviceNew.main;

import android.content.Context;
import android.util.AttributeSet;

import cc.evdedor.c1.R;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class RecordScreenVideoPlayer extends StandardGSYVideoPlayer {

    public RecordScreenVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public RecordScreenVideoPlayer(Context context) {
        super(context);
    }

    public RecordScreenVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mProgressBar.setVisibility(INVISIBLE);
        mBottomProgressBar.setVisibility(INVISIBLE);
        mTotalTimeTextView.setVisibility(INVISIBLE);
        mCurrentTimeTextView.setVisibility(INVISIBLE);
        mBottomContainer.setVisibility(INVISIBLE);
        mFullscreenButton.setVisibility(INVISIBLE);
        mLoadingProgressBar.setVisibility(INVISIBLE);
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        mChangePosition = false;
        super.touchSurfaceMove(deltaX, deltaY, y);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_record_screen;
    }
}
