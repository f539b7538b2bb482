package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 发送验证码
 * </pre>
 */
public class SendCodeResp {

    /**
     * 操作
     */
    public String operation;

}
