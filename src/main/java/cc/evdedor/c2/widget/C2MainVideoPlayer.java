package cc.evdedor.c2.widget;

import android.content.Context;
import android.util.AttributeSet;

import cc.shuyu.gsyvideoplayer.render.view.ShaderInterface;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * C2 player for the live view and file previews. The mirror filter is a render effect, so a C2L
 * mirrors only the picture drawn here, not the stream from the device.
 */
public class C2MainVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * All three constructors are kept so the player can be made in code or inflated from a layout.
     */
    public C2MainVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public C2MainVideoPlayer(Context context) {
        super(context);
    }

    public C2MainVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only changes how frames are drawn here.
     */
    public void setMirrorFilter(ShaderInterface effect) {
        setEffectFilter(effect);
    }
}
