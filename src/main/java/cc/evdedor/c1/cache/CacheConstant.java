/*
 * Holds a 20 MiB size cap (1024*1024*20 = 20,971,520 bytes) and a cache version number.
 */
package cc.evdedor.c1.cache;

class CacheConstant {

    /**
     * 最大20M
     */
    public static final long CACHE_MAX_SIZE = 1024 * 1024 * 20;

    /**
     * 当前版本
     */
    public static final int CACHE_VERSION = 1;
}
