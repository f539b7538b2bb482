package cc.evdedor.c1.deviceNew.version;

/**
 * 加载最新版本号的策略
 * <p>
 * JUST_FROM_WEB ： 只从网络加载，忽略本地缓存
 * <p>
 * WEB_FIRST ： 优先从网络加载
 * <p>
 * CACHE_FIRST ： 优先从缓存加载
 */

public enum LoadDeviceVersionStrategy {
    /**
     * Loads only from the network and ignores any local cache.
     */
    JUST_FROM_WEB,
    WEB_FIRST,
    CACHE_FIRST
}
