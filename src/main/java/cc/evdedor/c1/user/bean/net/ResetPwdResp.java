package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 重置密码
 * </pre>
 */
public class ResetPwdResp {

    /**
     * Reply to a password reset; both fields are read from the server.
     */
    public int op;
    public int user_id;

}
