// Stand-in for FrameAvailableMonitor of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not
// served: it watches the GL renderer's frames and tells its listener whether frames come. The
// stand-in player renders no frames, so the listener is kept until stop and never told anything.
package cc.shuyu.gsyvideoplayer.render.glrender;

public final class FrameAvailableMonitor {

    public interface Listener {
        void onResult(boolean available);
    }

    private static Listener listener;

    private FrameAvailableMonitor() {
    }

    public static synchronized void start(Listener newListener) {
        listener = newListener;
    }

    public static synchronized void stop() {
        listener = null;
    }
}
