// Stand-in for VideoAllCallBack of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not
// served: the player's events as the app listens to them.
package cc.shuyu.gsyvideoplayer.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface VideoAllCallBack {

    void onPrepared(String url, Object... objects);

    /** The media player has started rendering the url. */
    void onStarted(String url, IMediaPlayer mediaPlayer);

    void onAutoComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onClickSeekbar(String url, Object... objects);

    void onClickSeekbarFullscreen(String url, Object... objects);

    void onTouchScreenSeekPosition(String url, Object... objects);

    void onTouchScreenSeekLight(String url, Object... objects);

    void onTouchScreenSeekVolume(String url, Object... objects);
}
