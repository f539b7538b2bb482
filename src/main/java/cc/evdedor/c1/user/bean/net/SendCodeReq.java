/*
 * Request body that asks for a check code to be sent. identify_type chooses email or phone,
 * identify_value holds the address or number, and operation holds a purpose string such as one of
 * the SendCodeOperation constants. toString lists all three fields.
 */
package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 发送验证码
 * </pre>
 */
public class SendCodeReq {

    /**
     * email、phone
     */
    public String identify_type;

    /**
     * email_addr、phone_local phone_number
     */
    public String identify_value;

    /**
     * 操作，register 注册
     * signin 登陆
     * signOff 登出
     * bindPhone 绑定手机
     */
    public String operation;

    public SendCodeReq(String identify_type, String identify_value, String operation) {
        this.identify_type = identify_type;
        this.identify_value = identify_value;
        this.operation = operation;
    }

    @Override
    public String toString() {
        return "SendCodeReq{" +
                "identify_type='" + identify_type + '\'' +
                ", identify_value='" + identify_value + '\'' +
                ", operation='" + operation + '\'' +
                '}';
    }
}
