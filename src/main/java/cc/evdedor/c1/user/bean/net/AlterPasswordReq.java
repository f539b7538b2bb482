/*
 * Request body for changing a password. It carries the user's id together with the old password
 * and the new one.
 */
package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 修改密码
 * </pre>
 */
public class AlterPasswordReq {

    public int user_id;
    public String old_password;
    public String password;

    public AlterPasswordReq(int user_id, String old_password, String password) {
        this.user_id = user_id;
        this.old_password = old_password;
        this.password = password;
    }

}
