/*
 * Static helpers that mute or unmute an IMediaPlayer, doing nothing for null, and test whether an
 * orientation helper reports screen type 0.
 */
package cc.evdedor.c2;

import cc.shuyu.gsyvideoplayer.utils.OrientationUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerHelper {

    public static void openVolume(IMediaPlayer player) {
        if (player == null) return;
        // Full volume on both the left and right channels.
        player.setVolume(1f, 1f);
    }

    public static void closeVolume(IMediaPlayer player) {
        if (player == null) return;
        player.setVolume(0f, 0f);
    }

    public static boolean isVideoPlayerLandscape(OrientationUtils orientationUtils) {
        // A null helper is treated as not landscape.
        if (orientationUtils == null) return false;
        // screen type 0 is landscape
        return orientationUtils.getScreenType() == 0;
    }
}
