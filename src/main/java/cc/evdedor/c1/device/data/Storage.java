package cc.evdedor.c1.device.data;

import java.util.List;

/**
 * Storage of the device's card in bytes, with the part each module uses.
 */
public class Storage {
    /**
     * Free space is totalSize minus usedSize, both in bytes.
     */
    public long totalSize;
    public long usedSize;
    public List<Module> modules;

    public static class Module {
        /**
         * e.g. self_vp, adas_video, auto_video
         */
        public String name;
        public long usedSize;
    }
}
