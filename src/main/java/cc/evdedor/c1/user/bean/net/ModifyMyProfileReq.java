package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 修改个人信息
 * </pre>
 */
public class ModifyMyProfileReq {

    /**
     * 昵称
     */
    public String nickname;
    /**
     * 个人简介
     */
    public String motto;
    /**
     * 性别
     */
    public int sex;
    /**
     * 所在国家
     */
    public String country;
    /**
     * 所在省份
     */
    public String province;
    /**
     * 所在城市
     */
    public String city;

    /**
     * 系统语言环境
     */
    public String language;

}
