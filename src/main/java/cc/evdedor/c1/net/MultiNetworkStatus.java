package cc.evdedor.c1.net;

/**
 * Plain int codes; getMultiNetworkStatus always returns exactly one of these four.
 */
public class MultiNetworkStatus {
    /**
     * 只有wifi
     */
    public static final int ONLY_WIFI = 1;

    /**
     * 只有移动网络
     */
    public static final int ONLY_MOBILE = 2;

    /**
     * 既有 wifi 也有移动网络
     */
    public static final int WITH_WIFI_AND_MOBILE = 3;

    /**
     * 没有wifi 也没有 mobile
     */
    public static final int WITHOUT_WIFI_AND_MOBILE = 4;
}
