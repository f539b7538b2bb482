package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 用户实体
 * </pre>
 */
public class User {

    /** 用户id */
    public int id;
    /** 是否被禁权 */
    public int jailed;
    /** email_addr */
    public String email;
    /** phone_local phone_number */
    public String phone;
    /** email_addr */
    public String pending_email;
    /** phone_local phone_number */
    public String pending_phone;
    /** 用户全名 */
    public String fullname;
    /** 用户创建时间 */
    public String ctime;
    /** 用户修改时间 */
    public String mtime;

}
