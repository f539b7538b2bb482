// Stand-in for IjkMediaPlayer of the ijkplayer fork (tv.danmaku.ijk.media.player), native code
// that is not served. There is no decoder behind it, so there is no sound to set and no picture
// to encode into a file.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void startEncode(String outputPath, int width, int height) {
    }

    public void stopEncode() {
    }
}
