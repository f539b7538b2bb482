/*
 * User profile record that is also a Room entity, so Room maps each public field to a column of
 * its table. user_id is the primary key, which means one row per user. The sex field's comment
 * defines its codes. toString lists every field for logging.
 */
package cc.evdedor.c1.user.bean.net;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * <pre>
 *      desc   : 获取个人信息
 * </pre>
 */
@Entity
public class UserProfile {

    public String _type;
    public String city;
    public String country;
    public String created_time;
    public String email;
    public String fullname;
    public String headimgurl;
    public String kin_phone1;
    public String kin_phone2;
    public int login_times;
    public String motto;
    public String nickname;
    public String phone;
    public String province;
    /**
     * 0保密，1男，2女，&lt;0脏数据
     */
    public int sex;
    public String updated_time;
    /**
     * Room does not generate this key, since autoGenerate is left at its default of false. The
     * user id set on the object is stored as it is.
     */
    @PrimaryKey
    public int user_id;

    @Override
    public String toString() {
        return "UserProfile{" +
                "_type='" + _type + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", created_time='" + created_time + '\'' +
                ", email='" + email + '\'' +
                ", fullname='" + fullname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", kin_phone1='" + kin_phone1 + '\'' +
                ", kin_phone2='" + kin_phone2 + '\'' +
                ", login_times=" + login_times +
                ", motto='" + motto + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                ", province='" + province + '\'' +
                ", sex=" + sex +
                ", updated_time='" + updated_time + '\'' +
                ", user_id=" + user_id +
                '}';
    }
}
