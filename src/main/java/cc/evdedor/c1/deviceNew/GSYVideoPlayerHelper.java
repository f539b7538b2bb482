/*
 * Sets up a StandardGSYVideoPlayer with fixed options and hands the caller's callbacks to the
 * library through one shared callback. That callback forwards prepare, start, auto-complete and
 * quit-fullscreen events to each listener in the supplied list. The fullscreen button enters
 * window fullscreen and gives the new player instance to a FullscreenCallback. initVideoPlayer
 * must run first, since the lifecycle methods use the stored player and activity. Flags set by the
 * callback and the button decide whether pause, resume, configuration changes and destroy touch
 * the player.
 */
package cc.evdedor.c1.deviceNew;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import cc.evdedor.base.util.ContainerUtil;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;
import cc.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import cc.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import cc.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GSYVideoPlayerHelper {
    private Activity activity;
    private StandardGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;
    /**
     * The caller's list, stored as given; changes the caller makes to it later affect which
     * listeners receive events.
     */
    private List<VideoAllCallBack> videoAllCallBacks;
    private boolean isFullScreen;
    private boolean isPause;
    private boolean isPlay;
    private FullscreenCallback fullscreenCallback;

    /**
     * Passed to the library as its only VideoAllCallBack, so listeners hear of these four events
     * only through this forwarding; other events reach no listener.
     */
    private GSYSampleCallBack gsySampleCallBack = new GSYSampleCallBack() {
        @Override
        public void onPrepared(String url, Object... objects) {
            super.onPrepared(url, objects);
            // Becomes true on the first prepare and is not reset here; it gates release in
            // activityOnDestroy and configuration handling.
            isPlay = true;
            if (!ContainerUtil.isEmpty(videoAllCallBacks)) {
                for (VideoAllCallBack videoAllCallBack : videoAllCallBacks) {
                    videoAllCallBack.onPrepared(url, objects);
                }
            }
        }

        @Override
        public void onStarted(String url, IMediaPlayer mediaPlayer) {
            super.onStarted(url, mediaPlayer);
            if (!ContainerUtil.isEmpty(videoAllCallBacks)) {
                for (VideoAllCallBack videoAllCallBack : videoAllCallBacks) {
                    videoAllCallBack.onStarted(url, mediaPlayer);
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
            // Orientation is restored before listeners are told, so they observe the portrait
            // state.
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

    public void initVideoPlayer(Activity activity, StandardGSYVideoPlayer videoPlayer, FullscreenCallback fullscreenCallback,List<VideoAllCallBack> videoAllCallBacks) {
        this.videoPlayer = videoPlayer;
        this.activity = activity;
        this.fullscreenCallback = fullscreenCallback;
        this.videoAllCallBacks = videoAllCallBacks;
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(activity, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        // Auto-rotation and automatic fullscreen are off, so fullscreen starts only from the
        // button below.
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setCacheWithPlay(false)
                .setNeedShowWifiTip(false)
                .setVideoAllCallBack(gsySampleCallBack)
                .build(videoPlayer);

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the switch happens and cleared only by onQuitFullscreen.
                isFullScreen = true;
                // 横屏
                orientationUtils.resolveByClick();
                // Returns the separate fullscreen player instance; the callback lets the caller
                // configure that instance rather than the embedded one.
                GSYBaseVideoPlayer gsyFullscreenVideoPlayer = videoPlayer.startWindowFullscreen(activity, true, true);
                if (fullscreenCallback != null) {
                    fullscreenCallback.onFullscreen(gsyFullscreenVideoPlayer);
                }
            }
        });
    }


    /**
     * Restores orientation first, then returns what GSYVideoManager.backFromWindowFull reports for
     * this activity.
     */
    public boolean onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        return GSYVideoManager.backFromWindowFull(activity);
    }

    public void activityOnResume() {
        // getCurrentPlayer targets the fullscreen instance when one is showing, so pause and
        // resume reach whichever player is visible.
        videoPlayer.getCurrentPlayer().onVideoResume();
        isPause = false;
    }


    public void activityOnPause() {
        videoPlayer.getCurrentPlayer().onVideoPause();
        isPause = true;
    }

    public void activityOnDestroy() {
        // Release is skipped when nothing was ever prepared.
        if (isPlay) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes go to the player only after it has been prepared and while the
        // activity is not paused.
        if (isPlay && !isPause) {
            videoPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, true, true);
        }
    }


    /**
     * Reports the fullscreen flag, not the device's actual orientation.
     */
    public boolean isVideoPlayerLandscape(){
        return isFullScreen;
    }


    public interface FullscreenCallback {
        void onFullscreen(GSYBaseVideoPlayer gsyBaseVideoPlayer);
    }

}
