// Stand-in for StandardGSYVideoPlayer of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not
// served: the standard player view. Its layout is the plain one GSYBaseVideoPlayer builds;
// subclasses give their own with getLayoutId.
package cc.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
