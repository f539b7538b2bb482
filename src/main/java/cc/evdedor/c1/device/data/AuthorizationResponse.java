/*
 * Response body carrying a single flag that reports whether authorization succeeded.
 */
package cc.evdedor.c1.device.data;

public class AuthorizationResponse {
    public boolean success;
}
