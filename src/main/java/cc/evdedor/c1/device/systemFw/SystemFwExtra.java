/*
 * Holds the include_modules and missing_modules lists of SystemFwModule.
 */
package cc.evdedor.c1.device.systemFw;

import java.util.List;

public class SystemFwExtra {
    public List<SystemFwModule> include_modules;

    public List<SystemFwModule> missing_modules;
}
