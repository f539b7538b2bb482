/*
 * Wraps a StandardGSYVideoPlayer for one activity. initVideoPlayer configures the player, its
 * orientation helper and its fullscreen button, and must run first, since the other methods
 * dereference the stored player. A single internal callback records playback state and forwards
 * prepared, started, auto-complete and quit-fullscreen events to each caller-supplied listener.
 * The activity routes its resume, pause, destroy, back-press and configuration-change events into
 * the matching methods. Those methods use the isPlay, isPause and isFullScreen flags to decide
 * whether to release or reorient the player.
 */
package cc.evdedor.c2;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import cc.evdedor.base.util.ContainerUtil;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;
import cc.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import cc.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import cc.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import cc.shuyu.gsyvideoplayer.utils.GSYVideoType;
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GSYVideoPlayerHelper {
    private Activity activity;
    private OrientationUtils orientationUtils;
    private StandardGSYVideoPlayer videoPlayer;
    private FullscreenCallback fullscreenCallback;
    private List<VideoAllCallBack> videoAllCallBacks;
    /**
     * isPlay is set when preparation completes and is never cleared. isPause follows
     * activityOnResume and activityOnPause. isFullScreen is set by the fullscreen button and
     * cleared on quitting fullscreen.
     */
    private boolean isPlay, isPause, isFullScreen;

    /**
     * This callback is installed on the player. Each override calls the base implementation,
     * updates local state where needed, then forwards to every listener in videoAllCallBacks
     * unless ContainerUtil.isEmpty reports the list empty.
     */
    private GSYSampleCallBack gsySampleCallBack = new GSYSampleCallBack() {
        @Override
        public void onPrepared(String url, Object... objects) {
            super.onPrepared(url, objects);
            isPlay = true;
            if (!ContainerUtil.isEmpty(videoAllCallBacks)) {
                for (VideoAllCallBack videoAllCallBack : videoAllCallBacks) {
                    videoAllCallBack.onPrepared(url, objects);
                }
            }
        }

        @Override
        public void onStarted(String url, IMediaPlayer player) {
            super.onStarted(url, player);
            if (!ContainerUtil.isEmpty(videoAllCallBacks)) {
                for (VideoAllCallBack videoAllCallBack : videoAllCallBacks) {
                    videoAllCallBack.onStarted(url, player);
                }
            }
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            super.onAutoComplete(url, objects);
            if (!ContainerUtil.isEmpty(videoAllCallBacks)) {
                for (VideoAllCallBack videoAllCallBack : videoAllCallBacks) {
                    videoAllCallBack.onAutoComplete(url, objects);
                }
            }
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            super.onQuitFullscreen(url, objects);
            // Orientation returns to portrait before listeners learn that fullscreen ended.
            if (orientationUtils != null) {
                orientationUtils.backToProtVideo();
            }
            isFullScreen = false;
            if (!ContainerUtil.isEmpty(videoAllCallBacks)) {
                for (VideoAllCallBack videoAllCallBack : videoAllCallBacks) {
                    videoAllCallBack.onQuitFullscreen(url, objects);
                }
            }
        }
    };

    public void initVideoPlayer(final Activity activity, StandardGSYVideoPlayer videoPlayer, FullscreenCallback fullscreenCallback, List<VideoAllCallBack> videoAllCallBacks) {
        // setRenderType is static, so it changes the render setting for all players, not only this
        // one.
        GSYVideoType.setRenderType(2);
        this.videoPlayer = videoPlayer;
        this.activity = activity;
        this.fullscreenCallback = fullscreenCallback;
        this.videoAllCallBacks = videoAllCallBacks;

        orientationUtils = new OrientationUtils(activity, videoPlayer);
        // With sensor-driven rotation disabled, orientation changes only through the explicit
        // resolveByClick and backToProtVideo calls.
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Auto-rotation, landscape lock, size-based auto fullscreen, the fullscreen animation,
        // caching and the Wi-Fi prompt are all off, and gsySampleCallBack is attached as the
        // player's callback.
        gsyVideoOption.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setCacheWithPlay(false)
                .setVideoAllCallBack(gsySampleCallBack)
                .setNeedShowWifiTip(false)
                .build(videoPlayer);

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before switching and is cleared only in onQuitFullscreen.
                isFullScreen = true;
                orientationUtils.resolveByClick();
                // 调出全屏
                GSYBaseVideoPlayer videoPlayer1 = videoPlayer.startWindowFullscreen(activity, true, true);
                // The caller gets the player returned by startWindowFullscreen, so it can
                // configure the fullscreen view.
                if (fullscreenCallback != null) {
                    fullscreenCallback.onFullscreen(videoPlayer1);
                }
            }
        });
    }

    public interface FullscreenCallback {

        void onFullscreen(GSYBaseVideoPlayer player);
    }

    /**
     * Resets orientation to portrait, then returns GSYVideoManager's answer on whether it left
     * window fullscreen.
     */
    public boolean onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        return GSYVideoManager.backFromWindowFull(activity);
    }

    public void activityOnResume() {
        // Acts on getCurrentPlayer rather than videoPlayer itself, so the player that is current
        // is the one resumed; pausing works the same way.
        videoPlayer.getCurrentPlayer().onVideoResume();
        isPause = false;
    }

    public void activityOnPause() {
        videoPlayer.getCurrentPlayer().onVideoPause();
        isPause = true;
    }

    public void activityOnDestroy() {
        // The player is released only after onPrepared has fired; one that never prepared is left
        // alone.
        if (isPlay) {
            videoPlayer.getCurrentPlayer().release();
        }

        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are passed on only while prepared media exists and the activity is
        // not paused.
        if (isPlay && !isPause) {
            videoPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * Reports the fullscreen flag, not the actual screen orientation.
     */
    public boolean isVideoPlayerLandscape() {
        return isFullScreen;
    }

}
