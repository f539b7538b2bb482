// Stand-in for GSYVideoProgressListener of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not
// served: progress ticks of the player (percent, buffered percent, position and length in ms).
package cc.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {

    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
