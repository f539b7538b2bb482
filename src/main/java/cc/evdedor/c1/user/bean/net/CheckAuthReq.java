/*
 * Request body that identifies, by user id, the user whose authentication state is checked.
 */
package cc.evdedor.c1.user.bean.net;

public class CheckAuthReq {

    /**
     * 用户id
     */
    public int user_id;

    public CheckAuthReq(int user_id) {
        this.user_id = user_id;
    }
}
