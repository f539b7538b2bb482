/*
 * String constants for the account type, which requests send in identify_type.
 */
package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 账号类型
 * </pre>
 */
public class IdentifyType {

    public static final String TYPE_EMAIL = "email";

    public static final String TYPE_PHONE = "phone";
}
