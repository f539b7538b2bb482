package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 校验验证码
 * </pre>
 */
public class VerifyCodeResp {

    /**
     * 操作
     */
    public String operation;

    /**
     * The expiry time is kept as the raw server string.
     */
    public String expired_at;

}
