/*
 * Login response holding the user id, the token and token key, has_pwd, and a User record.
 */
package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 登录
 * </pre>
 */
public class LoginResp {

    public int user_id;
    public String token;
    public String token_key;
    public int has_pwd;
    public User user;

}
