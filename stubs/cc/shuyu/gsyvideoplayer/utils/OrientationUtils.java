// Stand-in for OrientationUtils of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not served:
// turns the activity between portrait and landscape for a player, on a click and, while enabled,
// with the device's rotation. Screen type 0 is landscape, 1 portrait.
package cc.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private static final int LAND_TYPE_NULL = 0;
    private static final int LAND_TYPE_NORMAL = 1;

    private final Activity mActivity;
    private final GSYBaseVideoPlayer mVideoPlayer;
    private final OrientationEventListener mOrientationEventListener;
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int mIsLand = LAND_TYPE_NULL;
    private boolean mEnable = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mVideoPlayer = videoPlayer;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                rotate(rotation);
            }
        };
        mOrientationEventListener.enable();
    }

    private void rotate(int rotation) {
        if (!mEnable || rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        if (mVideoPlayer != null && mVideoPlayer.isLockCurScreen()) {
            return;
        }
        // Unlike the library, a click is not remembered here. After resolveByClick turns to
        // landscape, holding the device upright turns it straight back. Reverse landscape is never
        // chosen.
        if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
            if (mIsLand != LAND_TYPE_NULL) {
                toPortrait();
            }
        } else if (rotation >= 230 && rotation <= 310) {
            if (mIsLand != LAND_TYPE_NORMAL) {
                toLandscape();
            }
        }
    }

    /**
     * Landscape to portrait, or portrait to landscape.
     */
    public void resolveByClick() {
        if (mIsLand == LAND_TYPE_NULL) {
            toLandscape();
        } else {
            toPortrait();
        }
    }

    /**
     * Back to portrait; returns the delay to allow for the turn, 0 when already portrait.
     */
    public int backToProtVideo() {
        if (mIsLand > LAND_TYPE_NULL) {
            toPortrait();
            return 500;
        }
        return 0;
    }

    private void toLandscape() {
        mIsLand = LAND_TYPE_NORMAL;
        mScreenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void toPortrait() {
        mIsLand = LAND_TYPE_NULL;
        mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public int getScreenType() {
        return mScreenType;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        if (enable) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }
}
