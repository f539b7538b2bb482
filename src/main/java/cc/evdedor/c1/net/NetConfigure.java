package cc.evdedor.c1.net;

/**
 * 网络配置
 *
 */
public class NetConfigure {
    /**
     * 正常使用的超时时间
     */
    public static final int TIMEOUT = 20;
    /**
     * 测试DNS使用的超时时间
     */
    public static final int DNS_TIMEOUT = 6;

}
