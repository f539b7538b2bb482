package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 修改密码
 * </pre>
 */
public class AlterPasswordResp {

    /**
     * Both fields are filled from the server reply.
     */
    public int op;
    public int op_log_id;

}
