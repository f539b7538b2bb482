package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 登出
 * </pre>
 */
public class LogoutResp {

    /**
     * logout_at is kept as the raw server string.
     */
    public String logout_at;
    public int user_id;

}
