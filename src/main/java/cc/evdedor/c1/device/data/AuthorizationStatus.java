/*
 * Holds one flag telling whether the device still requires authorization.
 */
package cc.evdedor.c1.device.data;

/**
 * 是否需要授权
 */
public class AuthorizationStatus {
    public boolean need_authorized; //是否需要授权
}
