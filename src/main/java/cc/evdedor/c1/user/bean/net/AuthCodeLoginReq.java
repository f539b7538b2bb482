/*
 * Request body for logging in with an SMS check code. The constructor takes the account type, the
 * phone value and the code, in that order. toString lists all three fields for logging.
 */
package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 短信验证码登录
 * </pre>
 */
public class AuthCodeLoginReq {

    /**
     * "phone"
     */
    public String identify_type;

    /**
     * phone_local phone_number
     */
    public String identify_value;

    /**
     * 6 digits
     */
    public String check_code;

    public AuthCodeLoginReq(String identify_type, String identify_value, String check_code) {
        this.identify_type = identify_type;
        this.identify_value = identify_value;
        this.check_code = check_code;
    }

    @Override
    public String toString() {
        return "AuthCodeLoginReq{" +
                "identify_type='" + identify_type + '\'' +
                ", identify_value='" + identify_value + '\'' +
                ", check_code='" + check_code + '\'' +
                '}';
    }
}
