// Stand-in for GSYVideoType of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not served: the
// process-wide render type (0 texture, 1 surface, 2 GL) and picture show type of the players.
package cc.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    public static final int SCREEN_TYPE_DEFAULT = 0;

    private static int sRenderType;
    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static void setRenderType(int renderType) {
        sRenderType = renderType;
    }

    public static void setShowType(int type) {
        sShowType = type;
    }
}
