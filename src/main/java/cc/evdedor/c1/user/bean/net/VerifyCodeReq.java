package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 校验验证码
 * </pre>
 */
public class VerifyCodeReq {

    /**
     * email_addr、phone_local phone_number
     */
    public String identify_value;

    /**
     * 操作，register 注册
     * signin 登陆
     */
    public String operation;

    /**
     * 6 digits
     */
    public String check_code;

    /**
     * The operation and identify_value must match the send code request; the code check fails when
     * either differs.
     */
    public VerifyCodeReq(String identify_value, String operation, String check_code) {
        this.identify_value = identify_value;
        this.operation = operation;
        this.check_code = check_code;
    }
}
