// Stand-in for GSYSampleCallBack of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not
// served: a VideoAllCallBack that ignores every event, for the app to override some.
package cc.shuyu.gsyvideoplayer.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GSYSampleCallBack implements VideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onStarted(String url, IMediaPlayer mediaPlayer) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
    }
}
