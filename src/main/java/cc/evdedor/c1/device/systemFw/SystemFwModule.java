package cc.evdedor.c1.device.systemFw;

/**
 * Describes one firmware module on the device; field notes are kept as given.
 */
public class SystemFwModule {
    public String module;//模块id
    public int mpk_id;//资源包id
    public String opt;//资源类型
    public int opt_v;//资源包版本
    public String version;//系统版本号
}
