// Stand-in for IMediaPlayer of ijkplayer (tv.danmaku.ijk.media.player), not served: the media
// player handed to the video callbacks. The stand-in video player plays nothing.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    void setVolume(float leftVolume, float rightVolume);
}
