// Stand-in for IjkPlayerConfigManager of the GSYVideoPlayer fork (cc.shuyu.gsyvideoplayer), not
// served: the ijkplayer options. It keeps the hard-decode choice; there is no decoder to apply
// it to.
package cc.shuyu.gsyvideoplayer.player;

public class IjkPlayerConfigManager {

    private static final IjkPlayerConfigManager INSTANCE = new IjkPlayerConfigManager();

    private boolean enableHardDecode;

    private IjkPlayerConfigManager() {
    }

    public static IjkPlayerConfigManager getInstance() {
        return INSTANCE;
    }

    public void setEnableHardDecode(boolean enableHardDecode) {
        this.enableHardDecode = enableHardDecode;
    }
}
