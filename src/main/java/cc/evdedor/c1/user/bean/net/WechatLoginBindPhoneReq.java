package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 微信登录绑定手机号
 * </pre>
 */
public class WechatLoginBindPhoneReq {

    /** 手机号 */
    public String phone;
    /** 验证码 */
    public String check_code;
    /** 微信标志id */
    public String openid;
    /** 微信访问令牌 */
    public String access_token;
    /** 访问令牌过期时间 */
    public String expiration;
    /** 微信刷新令牌 */
    public String refresh_token;

}
