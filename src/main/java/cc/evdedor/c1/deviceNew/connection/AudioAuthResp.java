/*
 * Connect-check payload. A false success makes AudioAuthActivity show the code error.
 */
package cc.evdedor.c1.deviceNew.connection;

public class AudioAuthResp {

    public boolean success;

}
