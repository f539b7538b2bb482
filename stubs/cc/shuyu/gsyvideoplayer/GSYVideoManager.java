// Stand-in for GSYVideoManager of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not served:
// the one media session of the process and the player view that owns it. There is no decoder
// behind it: a prepared url never becomes ready, so position and length stay 0.
package cc.shuyu.gsyvideoplayer;

import android.content.Context;

import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private GSYBaseVideoPlayer listener;
    private String url;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /**
     * Ends the session and puts the player that owned it back to its normal state.
     */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYBaseVideoPlayer owner = manager.listener;
        manager.listener = null;
        manager.url = null;
        if (owner != null) {
            owner.onCompletion();
        }
    }

    /**
     * Closes the fullscreen player shown in the context's activity, if there is one.
     */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer full = GSYBaseVideoPlayer.findFullWindowPlayer(context);
        if (full == null) {
            return false;
        }
        full.onBackFullscreen();
        return true;
    }

    public GSYBaseVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        this.listener = listener;
    }

    public void prepare(String url) {
        this.url = url;
    }

    public void stop() {
        url = null;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    /**
     * Does nothing in this stub, unlike GSYVideoPlayer, which seeks the playing media.
     */
    public void seekTo(long position) {
    }
}
