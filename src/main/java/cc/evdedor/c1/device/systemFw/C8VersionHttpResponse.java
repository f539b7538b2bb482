/*
 * Adds a version string to C8HttpResponse, returned by SystemFwApi.c8version.
 */
package cc.evdedor.c1.device.systemFw;

import cc.evdedor.c1.device.C8HttpResponse;

public class C8VersionHttpResponse extends C8HttpResponse {
    public String version;
}
