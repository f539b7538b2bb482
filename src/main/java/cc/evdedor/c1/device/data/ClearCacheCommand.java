/*
 * Carries module names to clear; its package-private constructor limits creation to this package.
 */
package cc.evdedor.c1.device.data;

import java.util.List;

/**
 * 清除缓存命令
 */
public class ClearCacheCommand {
    ClearCacheCommand(List<String> modules) {
        this.modules = modules;
    }

    final List<String> modules;
}
