/*
 * Retrofit call that reads the Camera.menu.UUID property from the device's Config.cgi endpoint as
 * a plain string.
 */
package cc.evdedor.c2.business.connection;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ConnApi {
    @GET("/cgi-bin/Config.cgi?action=get&property=Camera.menu.UUID")
    Call<String> getUUID();
}
