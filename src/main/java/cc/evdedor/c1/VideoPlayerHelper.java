/*
 * Mutes or unmutes an ijk media player by setting both channel volumes, and checks whether the GSY
 * orientation helper reports landscape; null arguments are ignored.
 */
package cc.evdedor.c1;

import android.content.pm.ActivityInfo;

import cc.shuyu.gsyvideoplayer.utils.OrientationUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerHelper {
    public static void openVolume(IMediaPlayer mediaPlayer){
        if(mediaPlayer == null) return;
        mediaPlayer.setVolume(1.0F,1.0F);
    }
    public static void closeVolume(IMediaPlayer mediaPlayer){
        if(mediaPlayer == null) return;
        mediaPlayer.setVolume(0.0F,0.0F);
    }

    public static boolean isVideoPlayerLandscape(OrientationUtils orientationUtils){
        if(orientationUtils == null) return false;
        // True only for exact landscape; reverse or sensor landscape values give false.
        return orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
