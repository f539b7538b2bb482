/*
 * Request body for resetting a password. The constructor takes the account type and value, the
 * check code and the new password, in that order.
 */
package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 重置密码
 * </pre>
 */
public class ResetPwdReq {

    /**
     * email、phone
     */
    public String identify_type;

    /**
     * email_addr、phone_local phone_number
     */
    public String identify_value;

    /**
     * 6 digits
     */
    public String check_code;

    public String password;


    public ResetPwdReq(String identify_type, String identify_value, String check_code, String password) {
        this.identify_type = identify_type;
        this.identify_value = identify_value;
        this.check_code = check_code;
        this.password = password;
    }
}
