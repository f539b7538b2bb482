/*
 * String constants naming what a check code is for, meant for a request's operation field. The
 * values are used exactly as written, so mixed case such as signOff is part of the value.
 */
package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 发送验证码
 * </pre>
 */
public class SendCodeOperation {

    public static final String OPERATION_REGISTER = "register";
    public static final String OPERATION_SIGN_IN = "signin";
    public static final String OPERATION_SIGN_OFF = "signOff";
    public static final String OPERATION_BIND_PHONE = "bindPhone";
    /** 短信验证码登陆 */
    public static final String OPERATION_LOGIN = "login";
    /** 重置密码 */
    public static final String OPERATION_RESET_PASSWORD = "resetPassword";

    /** 身份验证 */
    public static final String OPERATION_IDENTITY_VERIFY = "identityVerify";
}
