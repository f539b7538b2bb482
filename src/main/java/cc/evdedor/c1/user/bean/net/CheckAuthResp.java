/*
 * Response body with a single int field, has_pwd.
 */
package cc.evdedor.c1.user.bean.net;

public class CheckAuthResp {

    public int has_pwd;

}
