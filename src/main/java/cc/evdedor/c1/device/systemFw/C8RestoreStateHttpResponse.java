/*
 * Adds a state string to C8HttpResponse; SystemFwApi.getRestoreState returns this type.
 */
package cc.evdedor.c1.device.systemFw;

import cc.evdedor.c1.device.C8HttpResponse;

public class C8RestoreStateHttpResponse extends C8HttpResponse {
    /**
     * restoring
     * success
     * failed
     */
    public String state;
}
